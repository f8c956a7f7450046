// Stand-in for CameraX's DeferrableSurface.SurfaceClosedException (obfuscated name), declared only so merged library code compiles.
package E;

public class e0_2 extends Exception {
    public e0_2(String message, f0_2 surface) {
        super(message);
    }
}
