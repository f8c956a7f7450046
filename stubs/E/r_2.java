// Stand-in for a CameraX session capture callback (obfuscated name), declared only so merged library code compiles.
package E;

public class r_2 {
    public void a(int value) {
        throw new UnsupportedOperationException();
    }
}
