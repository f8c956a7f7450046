// Stand-in for CameraX video's VideoSpec (obfuscated name), declared only so merged library code compiles.
package X;

public class o_2 {
}
