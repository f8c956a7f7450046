// Stand-in for CameraX's ImmutableZoomState (obfuscated name), declared only so merged library code compiles.
package J;

public class a {
    public float a;

    public static J.a e(r.J0_2 state) {
        throw new UnsupportedOperationException();
    }
}
