// Stand-in for an R8-merged library listener / future callback (obfuscated name), declared only so merged library code compiles.
package O1;

public class p_2 {
    public p_2(int kind, Object owner) {
    }

    public void x(h1.a key, V1.g_2 value) {
        throw new UnsupportedOperationException();
    }
}
