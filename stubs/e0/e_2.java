// Stand-in for CameraX video's VideoEncoderDataSpace (obfuscated name), declared only so merged library code compiles.
package e0;

public class e_2 {
    public static e_2 d;
    public static e_2 f;
}
