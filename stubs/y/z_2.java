// Stand-in for CameraX's DynamicRange (obfuscated name), declared only so merged library code compiles.
package y;

public class z_2 {

    public boolean a() {
        throw new UnsupportedOperationException();
    }
}
