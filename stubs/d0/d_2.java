// Stand-in for CameraX video's VideoConfigUtil (obfuscated name), declared only so merged library code compiles.
package d0;

public final class d_2 {
    public static d0.b_2 c(X.f_2 mediaSpec, Object encoderInfoFinder, y.z_2 dynamicRange) {
        throw new UnsupportedOperationException();
    }
}
