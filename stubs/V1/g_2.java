// Stand-in for Fresco's EncodedImage (obfuscated name), declared only so merged library code compiles.
package V1;

public class g_2 {
    public void close() {
        throw new UnsupportedOperationException();
    }
}
