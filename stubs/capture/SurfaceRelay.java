// Stand-in for a CameraX surface result relay (invented name), declared only so merged library code compiles.
package capture;

import surface.SurfaceOutcome;

public class SurfaceRelay {
    public void onSurfaceResult(SurfaceOutcome outcome, int code) {
        throw new UnsupportedOperationException();
    }
}
