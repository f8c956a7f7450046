// Stand-in for a CameraX result value (obfuscated name), declared only so merged library code compiles.
package y;

public class j_2 {
    public boolean d;
}
