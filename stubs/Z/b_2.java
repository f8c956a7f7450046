// Stand-in for a CameraX observable value (obfuscated name), declared only so merged library code compiles.
package Z;

public class b_2 {
}
