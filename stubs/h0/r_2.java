// Stand-in for CameraX PreviewView's SurfaceViewImplementation (obfuscated name), declared only so merged library code compiles.
package h0;

import android.view.SurfaceView;

public class r_2 {
    public h0.q_2 f;
    public SurfaceView e;
}
