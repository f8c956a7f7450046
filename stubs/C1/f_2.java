// Stand-in for R8-synthesized enum-name and string helpers of CameraX (obfuscated name), declared only so merged library code compiles.
package C1;

public final class f_2 {
    public static String q(int state) {
        throw new UnsupportedOperationException();
    }

    public static String r(int state) {
        throw new UnsupportedOperationException();
    }

    public static String o(int state) {
        throw new UnsupportedOperationException();
    }

    public static StringBuilder h(String prefix, String middle, int value) {
        throw new UnsupportedOperationException();
    }
}
