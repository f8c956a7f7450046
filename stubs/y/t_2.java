// Stand-in for CameraX's init runnable (obfuscated name), declared only so merged library code compiles.
package y;

public class t_2 implements Runnable {
    public t_2(u_2 cameraX, android.content.Context context, java.util.concurrent.Executor executor, int attempts,
            n0.i_2 completer, long startTime) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
