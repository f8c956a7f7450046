// Stand-in for React Native's DefaultSoLoader (obfuscated p2.c_2): q() loads the default app's native libraries.
package p2;

public final class c_2 {
    private c_2() {}

    public static volatile boolean loaded;

    /** There are no native libraries to load on a JVM; only the loaded state is kept. */
    public static void q() {
        loaded = true;
    }
}
