// Stand-in for an unidentified library result receiver (obfuscated name), declared only so merged library code compiles.
package E;

import java.util.List;

public class b_2 {
    public b_2 b;

    public void onError(Throwable error) {
        throw new UnsupportedOperationException();
    }

    public void a(List results) {
        throw new UnsupportedOperationException();
    }
}
