// Stand-in for Kotlin's StringsKt (obfuscated name), declared only so merged library code compiles.
package H5;

public class e_2 {
    public static int U(String text, char ch, int startIndex, int mask) {
        throw new UnsupportedOperationException();
    }
}
