// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer (obfuscated name), declared only so merged library code compiles.
package n0;

public class i_2 {
    public boolean b(Object value) {
        throw new UnsupportedOperationException();
    }

    public boolean c(Throwable error) {
        throw new UnsupportedOperationException();
    }
}
