// Stand-in for CameraX audio's AudioStream.AudioDataCallback (obfuscated name), declared only so merged library code compiles.
package X;

public class A_2 {
}
