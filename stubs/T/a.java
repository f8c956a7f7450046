// Stand-in for CameraX effects' overlay Frame (obfuscated T.a): surface a, overlay canvas b, crop e, rotation f, mirroring g.
package T;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

public final class a {
    public Surface a;
    public Canvas b;
    public Rect e;
    public int f;
    public boolean g;

    public a(Canvas overlayCanvas, Rect cropRect, int rotationDegrees, boolean mirroring) {
        this.b = overlayCanvas;
        this.e = cropRect;
        this.f = rotationDegrees;
        this.g = mirroring;
    }
}
