// Stand-in for Firebase datatransport's CCT backend (obfuscated name), declared only so merged library code compiles.
package U3;

public class b_2 implements X3.e_2 {
    public W3.h a(W3.h event) {
        throw new UnsupportedOperationException();
    }
}
