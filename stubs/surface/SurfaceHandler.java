// Stand-in for React Native's SurfaceHandler (the id of a surface); only unreachable code uses it.
package surface;

public final class SurfaceHandler {
    private int surfaceId;

    public int surfaceId() {
        return surfaceId;
    }
}
