// Stand-in for CameraX video's EncoderCallback (obfuscated name), declared only so merged library code compiles.
package e0;

public class n_2 {
    public void m(e0.h error) {
        throw new UnsupportedOperationException();
    }
}
