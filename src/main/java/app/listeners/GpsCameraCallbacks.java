/*
 * Groups three callbacks that share one NativeGpsCameraActivity. A draw step paints the activity's
 * latest preview frame onto a cleared overlay canvas. A window-insets listener copies the inset
 * sides into the activity's margins and lays it out again. A result handler binds the camera or
 * reports missing permission, and always starts location updates, but only once the activity is
 * resumed and has checked permissions.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.galretro.encp.NativeGpsCameraActivity;

public final class GpsCameraCallbacks implements A0.u_2, o.a, d.b_2 {
    public final NativeGpsCameraActivity activity;

    public GpsCameraCallbacks(NativeGpsCameraActivity activity){
        this.activity = activity;
    }

    // Draws the latest preview frame onto the overlay surface, undoing crop, rotation and mirroring.
    @Override
    public Object apply(Object value) {
		T.a holder = (T.a) value;
		// The canvas is locked only once and then reused from the holder on later calls.
		if (holder.b == null) holder.b = holder.a.lockCanvas(null);
		Canvas canvas = holder.b;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Bitmap frame = activity.previewFrame;
		if (frame != null) {
			Rect crop = holder.e;
			int rotation = holder.f;
			// 0 or 180 degrees keep the crop's width and height, while 90 or 270 swap them. For
			// example, a 640x480 crop rotated by 90 becomes 480x640.
			int quarter = rotation % 180;
			float normalizedWidth = quarter == 0 ? crop.width() : crop.height();
			float normalizedHeight = quarter == 0 ? crop.height() : crop.width();
			Matrix matrix = new Matrix();
			// Maps source pixels into the rotated crop: move the crop origin to zero, rotate, then
			// shift by the rotated rectangle's minimum corner so the result starts at 0,0.
			matrix.setTranslate(-crop.left, -crop.top);
			float degrees = rotation;
			matrix.postRotate(degrees);
			RectF rotatedBounds = new RectF(0.0F, 0.0F, crop.width(), crop.height());
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.setRotate(degrees);
			rotateMatrix.mapRect(rotatedBounds);
			matrix.postTranslate(-rotatedBounds.left, -rotatedBounds.top);
			if (holder.g) {
				// Mirrors horizontally about the centre of the rotated area.
				matrix.postScale(-1.0F, 1.0F, normalizedWidth / 2.0F, normalizedHeight / 2.0F);
			}
			Matrix inverse = new Matrix();
			// The inverse maps the normalized frame back onto the canvas. If the matrix cannot be
			// inverted, the canvas is left cleared.
			if (matrix.invert(inverse)) {
				canvas.save();
				canvas.concat(inverse);
				// FILTER_BITMAP_FLAG smooths scaling.
				canvas.drawBitmap(frame, null, new RectF(0.0F, 0.0F, normalizedWidth, normalizedHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
				canvas.restore();
			}
		}

        return Boolean.TRUE;
    }

    @Override
    public A0.y0_2 d(View view, A0.y0_2 windowInsets) {
        // Each side of the inset set selected by 647 becomes a margin. The insets are returned as
        // passed, not consumed.
        s0.b_2 insets = windowInsets.a.h(647);
        activity.marginLeft = insets.a_2;
        activity.marginTop = insets.b;
        activity.marginRight = insets.c;
        activity.marginBottom = insets.d;
        activity.updateLayout();
        return windowInsets;
    }

    @Override
    public void g(Object result) {
        // The camera is bound only when none is bound yet. Location updates start whether or not
        // permission is granted.
        if(!activity.resumed || !activity.permissionChecked) return;
        if(activity.hasCameraPermission() && activity.boundCamera == null){
            activity.bindCamera();
        } else if(!activity.hasCameraPermission()) activity.setStatus("Izin kamera belum aktif. Buka pengaturan izin aplikasi.");
        activity.startLocationUpdates();
    }
}
