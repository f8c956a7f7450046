// Stand-in for Kotlin's Pair (obfuscated name), declared only so merged library code compiles.
package k5;

public class d_2 {
    public d_2(Object first, Object second) {
    }
}
