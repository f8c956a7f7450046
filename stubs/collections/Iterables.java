// Stand-in for Kotlin's toSet helper (invented name), declared only so merged library code compiles.
package collections;

public class Iterables {
    public static java.util.Set copyToSet(Iterable items) {
        throw new UnsupportedOperationException();
    }
}
