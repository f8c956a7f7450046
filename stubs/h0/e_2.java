// Stand-in for a CameraX capture owner (obfuscated name), declared only so merged library code compiles.
package h0;

public class e_2 {
}
