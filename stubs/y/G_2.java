// Stand-in for CameraX's ImageCapture.ScreenFlashListener (obfuscated y.G_2): a() is onCompleted().
package y;

public interface G_2 {
    void a();
}
