// Stand-in for CameraX video's active recording record (obfuscated name), declared only so merged library code compiles.
package X;

public class l_2 {
}
