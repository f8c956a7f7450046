// Stand-in for Kotlin's IntRange (obfuscated name), declared only so merged library code compiles.
package E5;

public class c_2 {
    public c_2(int first, int last, int step) {
    }
}
