// Stand-in for CameraX camera2's focus-metering timeout runnable (obfuscated name), declared only so merged library code compiles.
package r;

public class l0_2 implements Runnable {
    public l0_2(r.n0_2 control, long id, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
