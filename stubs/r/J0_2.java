// Stand-in for CameraX camera2's ZoomStateImpl (obfuscated name), declared only so merged library code compiles.
package r;

public class J0_2 {
    public void e(float zoomRatio) {
        throw new UnsupportedOperationException();
    }
}
