// Stand-in for a CameraX video encoder-session future resolver (obfuscated name), declared only so merged library code compiles.
package X;

public class W_2 implements n0.j_2 {
    public W_2(O.j_2 session, int kind) {
    }

    @Override
    public Object f(n0.i_2 completer) {
        throw new UnsupportedOperationException();
    }
}
