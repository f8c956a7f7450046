// Stand-in for CameraX video's Recorder (obfuscated name), declared only so merged library code compiles.
package X;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Every method throws UnsupportedOperationException, unlike the real Recorder; the fields only
 * hold what callers assign.
 */
public class J_2 {
    public Object e;
    public Executor d;
    public Executor c;
    public Object E_3;
    public Object v;
    public boolean i0;
    public e0.d_2 c0_3;
    public O.j_2 b0;
    public int k0;
    public X.H_2 f0;
    public Object C;
    public boolean a0;
    public X.l_2 r_3;
    public Future Z;
    public e0.A_2 G;
    public y.h0_2 z;
    public E.b1_2 A;

    public static Object l(Object observable) {
        throw new UnsupportedOperationException();
    }

    public static void q(e0.A_2 encoder) {
        throw new UnsupportedOperationException();
    }

    public void t(boolean stopping) {
        throw new UnsupportedOperationException();
    }

    public void r(X.l_2 recording, int error, Throwable cause) {
        throw new UnsupportedOperationException();
    }

    public void h(y.h0_2 request, E.b1_2 timebase, boolean force) {
        throw new UnsupportedOperationException();
    }
}
