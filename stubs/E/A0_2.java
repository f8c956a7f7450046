// Stand-in for a CameraX encoder state observer (obfuscated name), declared only so merged library code compiles.
package E;

public class A0_2 {
}
