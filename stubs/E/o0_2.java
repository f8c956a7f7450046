// Stand-in for CameraX's image-available listener (obfuscated name), declared only so merged library code compiles.
package E;

public interface o0_2 {
    void c(p0_2 source);
}
