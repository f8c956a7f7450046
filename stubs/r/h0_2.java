// Stand-in for a CameraX camera2 capture session (obfuscated name), declared only so merged library code compiles.
package r;

public class h0_2 {
    public void b() {
        throw new UnsupportedOperationException();
    }

    public J4.a m() {
        throw new UnsupportedOperationException();
    }
}
