/*
 * Applies one piece of map or address data fetched for the photo overlay. This happens only while
 * the location and session generations still match and the camera is resumed and ready. It stores
 * either the bitmap or the JSON, counts the pending work down and redraws the overlay. An error
 * result resets the session instead.
 */
package app.listeners;

import android.graphics.Bitmap;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

public final class GpsPhotoResultTask implements Runnable {
    public final NativeGpsCameraActivity activity;
    public final int locationGeneration;
    public final int sessionGeneration;
    public final boolean isError;
    public final boolean isBitmapResult;
    public final Bitmap bitmap;
    public final JSONObject json;

    public GpsPhotoResultTask(NativeGpsCameraActivity activity, int locationGeneration, int sessionGeneration, boolean isError, boolean isBitmapResult, Bitmap bitmap, JSONObject json) {
        this.activity = activity;
        this.locationGeneration = locationGeneration;
        this.sessionGeneration = sessionGeneration;
        this.isError = isError;
        this.isBitmapResult = isBitmapResult;
        this.bitmap = bitmap;
        this.json = json;
    }

    @Override
    public final void run() {
        // Results from an outdated request or a paused camera are ignored
        if (locationGeneration == activity.locationGeneration && sessionGeneration == activity.sessionGeneration && activity.resumed && activity.isCaptureReady()) {
            if (isError) {
                activity.resetSession("Sesi atau izin kamera GPS telah berubah.");
            } else {
                if (isBitmapResult) {
                    activity.pendingBitmap = bitmap;
                } else {
                    activity.lastGeoData = json;
                }

                // gpsState counts outstanding fetches. For example, with 2 pending, the first
                // result leaves 1 and preparingMap true, and the second leaves 0 and clears
                // preparingMap.
                --activity.gpsState;
                activity.preparingMap = activity.gpsState > 0;
                // Once no fetch is pending, a missing address or map only sets a status note
                // rather than failing.
                if (!activity.preparingMap && (activity.lastGeoData == null || activity.pendingBitmap == null)) {
                    activity.statusMessage = "Alamat/peta belum lengkap; foto tetap menyimpan koordinat GPS.";
                }

                activity.overlayView.invalidate();
                activity.refreshControls();
            }
        }
    }
}
