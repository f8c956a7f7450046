// Stand-in for a CameraX encoder stop-timeout runnable (obfuscated name), declared only so merged library code compiles.
package e0;

public class p_2 implements Runnable {
    public p_2(e0.A_2 encoder, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
