// Stand-in for library static helpers (CameraX logging, DataStore key factories; invented name), declared only so merged library code compiles.
package common;

/**
 * Every helper here throws, whereas the library versions log or return a key.
 */
public class StaticUtils {
    public static void logDebug(String tag, String message) {
        throw new UnsupportedOperationException();
    }

    public static prefstore.PreferenceKey stringKey(String name) {
        throw new UnsupportedOperationException();
    }

    public static prefstore.PreferenceKey stringSetKey(String name) {
        throw new UnsupportedOperationException();
    }
}
