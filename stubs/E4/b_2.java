// Stand-in for CameraX's Threads helper (obfuscated name), declared only so merged library code compiles.
package E4;

public final class b_2 {
    public static boolean o() {
        throw new UnsupportedOperationException();
    }
}
