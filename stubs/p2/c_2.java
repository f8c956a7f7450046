// Stand-in for React Native's DefaultSoLoader (obfuscated p2.c_2): q() loads the default app's native libraries.
package p2;

public final class c_2 {
    /** There are no native libraries to load on a JVM. */
    public static void q() {
    }
}
