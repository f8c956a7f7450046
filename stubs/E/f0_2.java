// Stand-in for CameraX's DeferrableSurface (obfuscated name), declared only so merged library code compiles.
package E;

public class f0_2 {
    public void a() {
        throw new UnsupportedOperationException();
    }
}
