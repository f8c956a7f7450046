// Stand-in for Kotlin's MapsKt (obfuscated name), declared only so merged library code compiles.
package l5;

public class s_2 {
    public static java.util.Map E(k5.d_2... pairs) {
        throw new UnsupportedOperationException();
    }
}
