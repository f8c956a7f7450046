// Stand-in for Kotlin's collectionSizeOrDefault helper (invented name), declared only so merged library code compiles.
package collections;

public class IterableUtils {
    public static int sizeOrDefault(Iterable items) {
        throw new UnsupportedOperationException();
    }
}
