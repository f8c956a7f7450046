// Stand-in for a CameraX observer-notify runnable (obfuscated name), declared only so merged library code compiles.
package P;

public class d_2 implements Runnable {
    public d_2(int kind, Object observer, Object value) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
