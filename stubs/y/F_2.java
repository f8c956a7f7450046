// Stand-in for CameraX's ImageCapture.ScreenFlash (obfuscated y.F_2): apply(expirationTimeMillis, listener) and clear().
package y;

public interface F_2 {
    void a(long expirationTimeMillis, G_2 listener);

    void clear();
}
