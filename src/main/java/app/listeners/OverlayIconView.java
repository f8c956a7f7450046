/*
 * Draws the activity's geo stamp, rebuilt with the current time on every draw, inside the canvas
 * area left after the four margins. Nothing is drawn when buildStamp returns null.
 */
package app.listeners;

import android.graphics.Canvas;
import android.view.View;

import net.galretro.encp.NativeGpsCameraActivity;

public final class OverlayIconView extends View { public final NativeGpsCameraActivity activity;

public OverlayIconView(NativeGpsCameraActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override public void onDraw(Canvas canvas) { super.onDraw(canvas); GeoStamp request = activity.buildStamp(StampRenderer.nowMillis()); if (request == null) return; canvas.save(); canvas.translate(activity.marginLeft, activity.marginTop); StampRenderer.drawStamp(canvas, request, canvas.getWidth() - activity.marginLeft - activity.marginRight, canvas.getHeight() - activity.marginTop - activity.marginBottom); canvas.restore(); }
}
