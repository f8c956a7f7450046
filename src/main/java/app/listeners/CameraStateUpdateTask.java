/*
 * Main-thread task that applies a background result to the camera activity, with two jobs picked
 * by constructor. Mode 0 takes an accepted site profile, loads that site's saved camera
 * preferences, asks for any missing permissions or starts the camera and location, then queues the
 * avatar download. Mode 1 finishes a flash or torch change after its future completes. Each mode
 * first compares its captured generation against the activity's current counter and drops the
 * result when they differ, so late results from an older session or camera do nothing.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.camera.lifecycle.LifecycleCamera;

import async.ResultFuture;

import camerax.CameraHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

public final class CameraStateUpdateTask implements Runnable {
    /**
     * 0 from the session constructor and 1 from the flash constructor; run treats every nonzero
     * value as the flash case.
     */
    public final int mode;
    public final NativeGpsCameraActivity activity;
    public final int generation;
    /**
     * Session version in mode 0 and requested flash mode in mode 1.
     */
    public final int value;
    /**
     * Site profile JSONObject in mode 0 and the camera the flash request was made on in mode 1.
     */
    public final Object payload;
    /**
     * Access token in mode 0 and the flash operation's future in mode 1.
     */
    public final Object extra;

    public CameraStateUpdateTask(NativeGpsCameraActivity activity, int generation, int sessionVersion, JSONObject site, String token) {
        this.mode = 0;
        this.activity = activity;
        this.generation = generation;
        this.value = sessionVersion;
        this.payload = site;
        this.extra = token;
    }

    public CameraStateUpdateTask(NativeGpsCameraActivity activity, LifecycleCamera lifecycleCamera, int generation, ResultFuture future, int flashMode) {
        this.mode = 1;
        this.activity = activity;
        this.payload = lifecycleCamera;
        this.generation = generation;
        this.extra = future;
        this.value = flashMode;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                int sessionVersion = this.value;
                JSONObject site = (JSONObject) this.payload;
                String token = (String) this.extra;
                // The result is applied only if the session is still active, the activity is not
                // destroyed, and both the session generation and the stored session version are
                // unchanged since the request; otherwise nothing is touched.
                if (activity.sessionActive && !activity.destroyed && generation == activity.sessionGeneration && sessionVersion == SessionStore.getSessionVersion()) {
                    activity.checkingAccess = false;
                    activity.profile = site;
                    activity.permissionChecked = true;
                    activity.lastSessionTime = SystemClock.elapsedRealtime();
                    activity.syncServerClock();
                    // Each preference is stored per site under a prefix plus the profile's "id",
                    // so each site keeps its own camera settings.
                    activity.includeIdentity = activity.getSharedPreferences("gps_native", Context.MODE_PRIVATE).getBoolean("identity:" + site.optString("id"), true);
                    activity.volumeKeyAction = activity.getSharedPreferences("gps_native", Context.MODE_PRIVATE).getString("volume:" + site.optString("id"), "shutter");
                    // Unknown stored values fall back to "shutter", which keeps
                    // CameraSettingSupplier's index in the 0–2 range that CameraSettingConsumer's
                    // array accepts.
                    if (!Arrays.asList("shutter", "zoom", "system").contains(activity.volumeKeyAction)) {
                        activity.volumeKeyAction = "shutter";
                    }
                    SharedPreferences prefs = activity.getSharedPreferences("gps_native", Context.MODE_PRIVATE);
                    activity.quality = prefs.getString("quality:" + site.optString("id"), "HD");
                    // The same fallback for quality: anything outside SD, HD, FHD and UHD becomes
                    // "HD".
                    if (!Arrays.asList("SD", "HD", "FHD", "UHD").contains(activity.quality)) {
                        activity.quality = "HD";
                    }
                    activity.micEnabled = prefs.getBoolean("mic:" + site.optString("id"), true);
                    // No saved last capture gives an empty URI, and the type defaults to
                    // "image/jpeg".
                    activity.lastSavedUri = prefs.getString("last:" + site.optString("id"), "");
                    activity.lastMimeType = prefs.getString("lastType:" + site.optString("id"), "image/jpeg");
                    activity.setStatus("");
                    // Collects only the permissions not yet granted; a missing location grant adds
                    // both the fine and coarse permissions.
                    ArrayList<String> permissions = new ArrayList<>();
                    if (!activity.hasCameraPermission()) {
                        permissions.add("android.permission.CAMERA");
                    }
                    if (!activity.hasLocationPermission()) {
                        permissions.add("android.permission.ACCESS_FINE_LOCATION");
                        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
                    }
                    // Write access to external storage is requested only below API 29.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    // While a request is already pending, the camera and location start
                    // with whatever is granted instead of launching a second request.
                    if (permissions.isEmpty() || activity.permissionRequestPending) {
                        // The camera is bound only when camera permission is already held, while
                        // location updates are started on this path either way.
                        if (activity.hasCameraPermission()) {
                            activity.bindCamera();
                        }
                        activity.startLocationUpdates();
                    } else {
                        // permissionRequestPending is set before launching, so a repeated run does not launch again.
                        activity.permissionRequestPending = true;
                        activity.permissionLauncher.launch(permissions.toArray(new String[0]));
                    }
                    // Queues GpsPhotoTask in mode 1, which downloads the profile avatar; this runs
                    // whether or not a permission request was launched.
                    activity.workerPool.execute(new GpsPhotoTask(activity, token, generation, 1));
                    return;
                }
                return;
            }
            default: {
                CameraHandle camera = (CameraHandle) this.payload;
                Future future = (ResultFuture) this.extra;
                int flashMode = this.value;
                // Dropped if the camera was rebound or flashGeneration moved since the flash
                // request.
                if (activity.boundCamera != camera || generation != activity.flashGeneration) {
                    return;
                }
                // Cleared before reading the future, so the busy flag is released on success and
                // on failure alike.
                activity.torchBusy = false;
                try {
                    // Any failure of the flash operation is rethrown here and handled by the catch
                    // block.
                    future.get();
                    activity.flashMode = flashMode;
                    if (activity.imageCapture != null) {
                        // Requested mode 2 sets capture flash mode 1 and modes 0 and 1 set capture
                        // flash mode 2. The status text is chosen from the same flashMode value.
                        activity.imageCapture.setFlashMode(flashMode == 2 ? 1 : 2);
                    }
                    activity.statusMessage = flashMode == 1 ? "Lampu menyala terus" : flashMode == 2 ? "Flash menyala saat foto diambil" : "Lampu dimatikan";
                } catch (Exception e) {
                    // On failure flash and torch state are reset to off, and capture flash is set
                    // to 2, as for modes 0 and 1.
                    activity.flashMode = 0;
                    activity.torchOn = false;
                    if (activity.imageCapture != null) {
                        activity.imageCapture.setFlashMode(2);
                    }
                    activity.statusMessage = "Lampu gagal diaktifkan. Coba lagi atau buka ulang kamera.";
                }
                // Runs after both branches so the controls always show the final flash state.
                activity.refreshControls();
            }
        }
    }
}
