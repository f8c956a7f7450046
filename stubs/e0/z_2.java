// Stand-in for CameraX video's EncoderImpl.SurfaceInput (obfuscated name), declared only so merged library code compiles.
package e0;

public class z_2 {
}
