// Stand-in for CameraX's camera2 SynchronizedCaptureSession (obfuscated name), declared only so merged library code compiles.
package r;

public class C0_2 {
    public final Object p = new Object();
    public java.util.List q;

    public boolean l() {
        throw new UnsupportedOperationException();
    }

    public void k(String message) {
        throw new UnsupportedOperationException();
    }
}
