// Stand-in for a CameraX DeferrableSurface subclass (obfuscated name), declared only so merged library code compiles.
package E;

public class q0_2 extends f0_2 {
}
