// Stand-in for CameraX's ZoomState (obfuscated y.m0_2): b() is getZoomRatio().
package y;

public interface m0_2 {
    float b();
}
