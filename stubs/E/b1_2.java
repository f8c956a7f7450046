// Stand-in for CameraX video's encoder input / timebase (obfuscated name), declared only so merged library code compiles.
package E;

public class b1_2 {
}
