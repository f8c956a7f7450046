// Stand-in for a CameraX audio-source callback (obfuscated name), declared only so merged library code compiles.
package N1;

public class a implements E.p0_2 {
}
