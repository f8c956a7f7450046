// Stand-in for CameraX's SurfaceRequest (obfuscated name), declared only so merged library code compiles.
package y;

import android.util.Range;
import android.util.Size;

public class h0_2 {
    public Size b;
    public y.z_2 c;
    public Range d;
    public n0.i_2 k;

    public boolean a() {
        throw new UnsupportedOperationException();
    }

    public void d() {
        throw new UnsupportedOperationException();
    }

    public void b(android.view.Surface surface, java.util.concurrent.Executor executor, O.t_2 resultListener) {
        throw new UnsupportedOperationException();
    }
}
