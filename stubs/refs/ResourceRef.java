// Stand-in for Fresco's CloseableReference (invented name), declared only so merged library code compiles.
package refs;

public class ResourceRef {
    public static ResourceRef copyOf(ResourceRef ref) {
        throw new UnsupportedOperationException();
    }

    public static void closeQuietly(ResourceRef ref) {
        // This throws, whereas Fresco's helper closes the reference and accepts null.
        throw new UnsupportedOperationException();
    }
}
