// Stand-in for CameraX's capture pipeline (obfuscated name), declared only so merged library code compiles.
package O;

public class s_2 {
    public J4.a k(int quality, int rotation) {
        throw new UnsupportedOperationException();
    }
}
