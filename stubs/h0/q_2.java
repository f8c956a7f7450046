// Stand-in for CameraX PreviewView's SurfaceViewImplementation.SurfaceRequestCallback (obfuscated name), declared only so merged library code compiles.
package h0;

import android.util.Size;

public class q_2 {
    public boolean g;
    public y.h0_2 b_3;
    public E.g0_2 d;
    public Size a;
    public boolean f;
    public h0.r_2 h;

    public void a() {
        throw new UnsupportedOperationException();
    }

    public boolean b() {
        throw new UnsupportedOperationException();
    }
}
