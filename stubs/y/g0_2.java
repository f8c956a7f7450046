// Stand-in for a CameraX result listener interface (obfuscated name), declared only so merged library code compiles.
package y;

public interface g0_2 {
    void d(j_2 result);
}
