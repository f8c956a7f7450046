// Stand-in for CameraX camera2's ZoomImpl (obfuscated name), declared only so merged library code compiles.
package r;

import android.graphics.Rect;

public class I0_2 {
    public void c(float zoomRatio, n0.i_2 completer) {
        throw new UnsupportedOperationException();
    }

    public Rect d() {
        throw new UnsupportedOperationException();
    }
}
