// Stand-in for a CameraX future resolver (obfuscated name), declared only so merged library code compiles.
package I;

public class e_2 implements n0.j_2 {
    public e_2(n0.l_2 target, java.util.concurrent.ScheduledExecutorService scheduler, long timeoutMillis, int kind) {
    }

    @Override
    public Object f(n0.i_2 completer) {
        throw new UnsupportedOperationException();
    }
}
