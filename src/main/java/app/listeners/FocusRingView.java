/*
 * Draws a focus ring around a screen point for the camera activity and posts hideTask on the
 * activity's main handler 1500 ms later.
 */
package app.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.galretro.encp.NativeGpsCameraActivity;

public final class FocusRingView extends View { public final NativeGpsCameraActivity activity; public final tasks.DelayedTask hideTask = new tasks.DelayedTask(22, this); public float x; public float y; public int color;

public FocusRingView(NativeGpsCameraActivity activity) {
    super(activity);
    this.activity = activity;
  }

  /**
   * Removing before posting restarts the 1500 ms timer, so repeated taps leave only one pending
   * hideTask.
   */
  public void showAt(float x, float y, int color) { this.x = x; this.y = y; this.color = color; activity.mainHandler.removeCallbacks(hideTask); activity.mainHandler.postDelayed(hideTask, 1500); invalidate(); }

  /**
   * A color of 0 draws nothing; otherwise the square spans 30 dp on each side of the point, 60 dp
   * wide, with 5 dp corner radius.
   */
  @Override public void onDraw(Canvas canvas) { if (color == 0) return; Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(activity.dpToPx(2)); paint.setColor(color); canvas.drawRoundRect(x - activity.dpToPx(30), y - activity.dpToPx(30), x + activity.dpToPx(30), y + activity.dpToPx(30), activity.dpToPx(5), activity.dpToPx(5), paint); }
}
