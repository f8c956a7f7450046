// Stand-in for CameraX video's encoder profile (obfuscated name), declared only so merged library code compiles.
package E;

public class k_2 {
}
