// Stand-in for CameraX camera2's FocusMeteringControl (obfuscated name), declared only so merged library code compiles.
package r;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;

import java.util.List;
import java.util.concurrent.Future;

public class n0_2 {
    public static MeteringRectangle[] v;
    public boolean d;
    public r.n_2 a_2;
    public Rational e;
    public r.k0_2 o;
    public n0.i_2 s;
    public Future i;
    public Future j;
    public H.g_2 c;
    public MeteringRectangle[] p;
    public MeteringRectangle[] q_3;
    public MeteringRectangle[] r_3;
    public boolean g;
    public boolean l;
    public boolean m;
    public int h;
    public long k;

    public List d(List points, int maxRegions, Rational aspectRatio, Rect cropSensorRegion, int meteringMode) {
        // Throws in this stub, unlike CameraX's FocusMeteringControl, which converts the metering
        // points into metering rectangles.
        throw new UnsupportedOperationException();
    }

    public void g(boolean cancelled) {
        throw new UnsupportedOperationException();
    }

    public java.util.concurrent.Executor b_3;
}
