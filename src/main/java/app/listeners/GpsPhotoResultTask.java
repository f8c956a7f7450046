package app.listeners;

import android.graphics.Bitmap;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

/**
 * Applies one finished map bitmap or address result to the camera screen, but only if it belongs
 * to the current request.
 */
public final class GpsPhotoResultTask implements Runnable {
    public final NativeGpsCameraActivity activity;
    public final int sessionId;
    public final int cameraId;
    public final boolean isError;
    public final boolean isBitmapResult;
    public final Bitmap bitmap;
    public final JSONObject json;

    public GpsPhotoResultTask(NativeGpsCameraActivity activity, int sessionId, int cameraId, boolean isError, boolean isBitmapResult, Bitmap bitmap, JSONObject json) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.cameraId = cameraId;
        this.isError = isError;
        this.isBitmapResult = isBitmapResult;
        this.bitmap = bitmap;
        this.json = json;
    }

    @Override
    public final void run() {
        NativeGpsCameraActivity host = this.activity;
        int session = this.sessionId;
        int camera = this.cameraId;
        boolean error = this.isError;
        boolean bitmapResult = this.isBitmapResult;
        Bitmap resultBitmap = this.bitmap;
        JSONObject resultJson = this.json;
        // Results from an outdated request or a paused camera are ignored
        if (session == host.locationGeneration && camera == host.sessionToken && host.resumed && host.isCaptureReady()) {
            if (error) {
                // An error resets the whole session rather than retrying the lookup.
                host.resetSession("Sesi atau izin kamera GPS telah berubah.");
            } else {
                if (bitmapResult) {
                    host.pendingBitmap = resultBitmap;
                } else {
                    host.lastGeoData = resultJson;
                }

                // gpsState counts outstanding lookups. Each accepted result lowers it by one, and
                // preparingMap stays true until it reaches zero. Stale results never lower the
                // count.
                --host.gpsState;
                host.preparingMap = host.gpsState > 0;
                // Once nothing is pending, a missing address or map only sets a notice; capture
                // still proceeds.
                if (!host.preparingMap && (host.lastGeoData == null || host.pendingBitmap == null)) {
                    host.statusMessage = "Alamat/peta belum lengkap; foto tetap menyimpan koordinat GPS.";
                }

                host.overlayView.invalidate();
                host.refreshControls();
            }
        }
    }
}
