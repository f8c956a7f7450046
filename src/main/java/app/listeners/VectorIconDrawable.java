/*
 * Draws a named line icon, designed on a 24 by 24 grid and scaled to the drawable's bounds. draw
 * shifts and scales the canvas and configures one reused Paint. Each icon case then draws shapes
 * straight to the canvas, adds segments to a Path, or both, and the Path is drawn last. An unknown
 * name falls back to two concentric circles.
 */
package app.listeners;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class VectorIconDrawable extends Drawable { public final String iconName; public final int color; public final Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG); public int alpha = 255;

public VectorIconDrawable(String iconName, int color) {
    this.iconName = iconName;
    this.color = color;
  }

  @Override public void draw(Canvas canvas) {
    canvas.save();
    canvas.translate(getBounds().left, getBounds().top);
    // Scaling makes every coordinate and the stroke width grid units: bounds of 48 by 48 give a
    // factor of 2, so the 1.8 stroke becomes 3.6 px.
    canvas.scale(getBounds().width() / 24f, getBounds().height() / 24f);
    // The color's own alpha is scaled by the alpha that setAlpha gave.
    paint.setColor(color); paint.setAlpha(Color.alpha(color) * alpha / 255);

    // Only opaque white gets a black shadow, radius 1.5, one unit down. Other colors must clear it
    // because the paint keeps its state between draws.
    if (color == 0xFFFFFFFF) paint.setShadowLayer(1.5f, 0f, 1f, 0xFF000000);
    else paint.clearShadowLayer();

    // Style is reset on every draw because shutter, record and cancel switch the shared paint to
    // FILL.
    paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(1.8f); paint.setStrokeCap(Paint.Cap.ROUND); paint.setStrokeJoin(Paint.Join.ROUND);

    // Cases that draw only directly leave this Path empty, so the final drawPath adds nothing for
    // them.
    Path path = new Path();
    switch (iconName) {
      case "back" -> { path.moveTo(14, 5); path.lineTo(7, 12); path.lineTo(14, 19); }
      // The two arcs start at 20 and 200 degrees and each sweep 150, leaving two 30 degree gaps. A
      // small two-segment stroke is added near the end of each arc.
      case "switch" -> { path.moveTo(7, 5); path.lineTo(17, 5); path.lineTo(19, 8); path.lineTo(21, 8); path.lineTo(21, 20); path.lineTo(3, 20); path.lineTo(3, 8); path.lineTo(5, 8); path.close(); canvas.drawArc(new RectF(8, 10, 16, 18), 200, 150, false, paint); canvas.drawArc(new RectF(8, 10, 16, 18), 20, 150, false, paint); path.moveTo(16, 10); path.lineTo(16, 13); path.lineTo(13, 13); path.moveTo(8, 18); path.lineTo(8, 15); path.lineTo(11, 15); }
      case "flash" -> { path.moveTo(13, 2); path.lineTo(4, 14); path.lineTo(11, 14); path.lineTo(10, 22); path.lineTo(20, 9); path.lineTo(13, 9); path.close(); }
      case "timer" -> { canvas.drawCircle(12, 14, 8, paint); path.moveTo(9, 2); path.lineTo(15, 2); path.moveTo(12, 2); path.lineTo(12, 6); path.moveTo(18, 7); path.lineTo(20, 5); path.moveTo(12, 10); path.lineTo(12, 15); path.lineTo(15, 17); }
      // Eight ticks at 45 degree steps run from radius 8 to 11; for i = 0 the tick goes from (20,
      // 12) to (23, 12).
      case "settings" -> { canvas.drawCircle(12, 12, 4, paint); canvas.drawCircle(12, 12, 9, paint); for (int i = 0; i < 8; i++) { double angle = i * Math.PI / 4; canvas.drawLine(12+(float)Math.cos(angle)*8, 12+(float)Math.sin(angle)*8, 12+(float)Math.cos(angle)*11, 12+(float)Math.sin(angle)*11, paint); } }
      case "gallery" -> { canvas.drawRoundRect(3, 3, 21, 21, 3, 3, paint); canvas.drawCircle(8, 8, 1.5f, paint); path.moveTo(4, 18); path.lineTo(10, 12); path.lineTo(14, 16); path.lineTo(17, 12); path.lineTo(21, 16); }
      case "shutter" -> { paint.setStyle(Paint.Style.FILL); canvas.drawCircle(12, 12, 10.5f, paint); }
      // Uses the same drawing code as shutter.
      case "record" -> { paint.setStyle(Paint.Style.FILL); canvas.drawCircle(12, 12, 10.5f, paint); }
      case "cancel" -> { paint.setStyle(Paint.Style.FILL); canvas.drawRoundRect(7, 7, 17, 17, 2, 2, paint); }
      case "video" -> { canvas.drawRoundRect(3, 6, 16, 18, 2, 2, paint); path.moveTo(16, 10); path.lineTo(22, 6); path.lineTo(22, 18); path.lineTo(16, 14); }
      case "identity" -> { canvas.drawCircle(12, 7, 3, paint); canvas.drawArc(new RectF(5, 12, 19, 24), 180, 180, false, paint); }
      case "volume" -> { path.moveTo(3, 9); path.lineTo(7, 9); path.lineTo(12, 5); path.lineTo(12, 19); path.lineTo(7, 15); path.lineTo(3, 15); path.close(); canvas.drawArc(new RectF(10, 6, 20, 18), -60, 120, false, paint); canvas.drawArc(new RectF(7, 2, 24, 22), -60, 120, false, paint); }
      // Each of the six strokes starts on the 6.5 radius ring, then goes to a point at radius 3.2
      // rotated 0.7 radians further, then to the 3.2 radius point at the next 60 degree step.
      case "lens" -> { canvas.drawCircle(12,12,9,paint); canvas.drawCircle(12,12,6.5f,paint); for(int i=0;i<6;i++){double a=i*Math.PI/3;path.moveTo(12+(float)Math.cos(a)*6.5f,12+(float)Math.sin(a)*6.5f);path.lineTo(12+(float)Math.cos(a+.7)*3.2f,12+(float)Math.sin(a+.7)*3.2f);path.lineTo(12+(float)Math.cos(a+Math.PI/3)*3.2f,12+(float)Math.sin(a+Math.PI/3)*3.2f);}}
      // Both arcs are centered on (3, 3), with radii 6 and 2. Sweeping 0 to 90 degrees in y-down
      // coordinates runs from the right of that center to below it.
      case "satellite" -> { path.moveTo(8,8);path.lineTo(16,16);path.moveTo(9,11);path.lineTo(5,15);path.lineTo(9,19);path.lineTo(13,15);path.moveTo(11,9);path.lineTo(15,5);path.lineTo(19,9);path.lineTo(15,13);path.moveTo(13,13);path.lineTo(17,9);canvas.drawArc(new RectF(-3,-3,9,9),0,90,false,paint);canvas.drawArc(new RectF(1,1,5,5),0,90,false,paint); }
      default -> { canvas.drawCircle(12, 12, 8, paint); canvas.drawCircle(12, 12, 4, paint); }
    }

    // The Path is drawn with whatever style the case left; for flash that is STROKE, so its closed
    // shape shows as an outline only.
    canvas.drawPath(path, paint);
    canvas.restore();
  }
  /**
   * The value is only stored and applied at the next draw, scaled against the color's own alpha.
   */
  @Override public void setAlpha(int alpha) { this.alpha = alpha; }
  /**
   * The filter is set on the reused paint, so it stays for every later draw until replaced.
   */
  @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
  /**
   * Reports TRANSLUCENT whatever color or alpha is set.
   */
  @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
  /**
   * 24 by 24 matches the design grid, so at intrinsic size one grid unit is one pixel.
   */
  @Override public int getIntrinsicWidth() { return 24; }
  @Override public int getIntrinsicHeight() { return 24; }
}
