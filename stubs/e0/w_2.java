// Stand-in for a CameraX encoder callback runnable (obfuscated name), declared only so merged library code compiles.
package e0;

public class w_2 implements Runnable {
    public w_2(e0.n_2 callback, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
