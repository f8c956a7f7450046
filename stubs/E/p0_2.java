// Stand-in for CameraX's image source type (obfuscated name), declared only so merged library code compiles.
package E;

public interface p0_2 {
}
