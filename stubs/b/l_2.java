// Stand-in for CameraX's Logger (obfuscated name, R8-merged helper), declared only so merged library code compiles.
package b;

public final class l_2 {
    /**
     * These calls log nothing; CameraX's Logger forwards to android.util.Log.
     */
    public static void g(String tag, String message) {
    }

    public static void J(String tag, String message) {
    }

    public static void j(String tag, String message, Throwable error) {
    }

    public static String D(long timeUs) {
        throw new UnsupportedOperationException();
    }
}
