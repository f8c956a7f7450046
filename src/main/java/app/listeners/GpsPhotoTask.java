package app.listeners;

import android.graphics.Bitmap;
import android.os.SystemClock;

import api.ApiClient;

import java.nio.charset.StandardCharsets;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

/**
 * Background job for the GPS camera. Results go back to the main thread through mainHandler,
 * tagged with sessionGeneration so the main-thread side can compare it.
 */
public final class GpsPhotoTask implements Runnable {
    // 0 syncs the server clock, anything else loads the profile avatar
    public final int mode;
    public final NativeGpsCameraActivity activity;
    public final String token;
    public final int sessionGeneration;

    public GpsPhotoTask(NativeGpsCameraActivity activity, String token, int sessionGeneration, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.token = token;
        this.sessionGeneration = sessionGeneration;
    }

    @Override
    public void run() {
        if (this.mode != 0) {
            try {
                // The avatar reply is capped at 2097152 bytes (2 MiB). Any failure is swallowed
                // and nothing is posted.
                Bitmap avatar = NativeGpsCameraActivity.decodeSampledBitmap(ApiClient.request("/api/auth/profile/avatar", null, token, 2097152, 0), 256);
                activity.mainHandler.post(new CallbackTask(activity, sessionGeneration, avatar, 4));
            } catch (Exception ignored) {
            }
            return;
        }
        try {
            // Clock readings on both sides of the request allow the midpoint below. For example,
            // readings of 1000 and 1400 with a server time of 5000 give an offset of 5000 - 1200 =
            // 3800.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long serverEpochMs = new JSONObject(new String(ApiClient.request("/api/gps-photo/time", null, token, 4096, 3000), StandardCharsets.UTF_8)).getLong("server_epoch_ms");
            long elapsedRealtimeAfter = SystemClock.elapsedRealtime();
            // Server time relative to the midpoint of the request on the elapsed-realtime clock
            StampRenderer.clockOffsetMillis = serverEpochMs - ((elapsedRealtime + elapsedRealtimeAfter) / 2L);
            StampRenderer.offsetBaseMillis = elapsedRealtimeAfter;
            StampRenderer.offsetActive = true;
        } catch (Exception ignored) {
        }
        // This is posted even when the time sync fails, so the UI step still runs. In that case
        // offsetActive keeps its previous value.
        activity.mainHandler.post(new CameraUiUpdateTask(activity, sessionGeneration, 1));
    }
}
