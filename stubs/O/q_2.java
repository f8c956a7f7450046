// Stand-in for a CameraX processing node input (obfuscated name), declared only so merged library code compiles.
package O;

public class q_2 {
}
