// Stand-in for a CameraX surface-update listener (obfuscated name), declared only so merged library code compiles.
package X;

public class P_2 {
}
