// Stand-in for Kotlin's map helpers (mapCapacity, toMutableMap; invented name), declared only so merged library code compiles.
package collections;

public class MapUtils {
    public static int capacityFor(int size) {
        throw new UnsupportedOperationException();
    }

    public static java.util.Map mutableCopy(java.util.Map map) {
        throw new UnsupportedOperationException();
    }
}
