// Stand-in for a merged CameraX / datatransport task (obfuscated name), declared only so merged library code compiles.
package E;

public class g0_2 implements n0.j_2 {
    public g0_2(Object first, Object second, Object third, int kind) {
    }

    @Override
    public Object f(n0.i_2 completer) {
        throw new UnsupportedOperationException();
    }
}
