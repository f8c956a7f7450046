// Stand-in for React Native's SurfaceHandler: the id of a surface.
package surface;

public final class SurfaceHandler {
    private final int surfaceId;

    public SurfaceHandler(int surfaceId) {
        this.surfaceId = surfaceId;
    }

    public int surfaceId() {
        return surfaceId;
    }
}
