// Stand-in for R8-synthesized enum-ordinal helper of CameraX (obfuscated name), declared only so merged library code compiles.
package r;

public final class y_2 {
    public static int h(int state) {
        throw new UnsupportedOperationException();
    }
}
