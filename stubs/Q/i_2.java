// Stand-in for CameraX's GL utilities (obfuscated name), declared only so merged library code compiles.
package Q;

public class i_2 {
    public static void d(java.util.concurrent.atomic.AtomicBoolean flag, boolean expected) {
        throw new UnsupportedOperationException();
    }

    public static void c(Thread thread) {
        throw new UnsupportedOperationException();
    }
}
