// Stand-in for CameraX video's EncoderImpl.MediaCodecCallback (obfuscated name), declared only so merged library code compiles.
package e0;

public class x_2 {
    public e0.A_2 l;
    public boolean j;
}
