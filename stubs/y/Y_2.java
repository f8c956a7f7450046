// Stand-in for a CameraX image proxy (obfuscated name), declared only so merged library code compiles.
package y;

public class Y_2 implements E.p0_2 {
}
