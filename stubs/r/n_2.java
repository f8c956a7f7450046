// Stand-in for CameraX camera2's Camera2CameraControlImpl (obfuscated name), declared only so merged library code compiles.
package r;

import android.hardware.camera2.CameraCharacteristics;

public class n_2 {
    public h0.d_2 B;
    public X.t_2 i;
    public r.n_2 e;
    public r.n_2 b_3;
    public Object b;

    public Object a(CameraCharacteristics.Key key) {
        throw new UnsupportedOperationException();
    }

    public long A() {
        throw new UnsupportedOperationException();
    }

    public int t(int afMode) {
        throw new UnsupportedOperationException();
    }

    public void o(r.k0_2 listener) {
        throw new UnsupportedOperationException();
    }
}
