// Stand-in for a CameraX surface-update source subclass (obfuscated name), declared only so merged library code compiles.
package E;

public class L0_2 extends K0_2 {
}
