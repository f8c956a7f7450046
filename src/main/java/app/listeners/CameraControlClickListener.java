/*
 * Dispatches taps on the camera screen's buttons to actions on the activity, chosen by the kind
 * fixed at construction. Most actions read or change shared activity state such as saving,
 * countdownTimer, frontCamera, videoMode, flashMode and torchBusy, and return early while a save,
 * countdown or missing camera would conflict. Camera and mode switches rebind use cases and, on
 * failure, restore the old setting and rebind again, so the preview stays on a working
 * configuration.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.camera.lifecycle.LifecycleCamera;

import camera.ControlWrapper;
import camera.TorchControl;

import compat.ContextExecutors;

import futures.ListenableResult;

import java.io.IOException;

import net.galretro.encp.NativeGpsCameraActivity;

/** Handles taps on the camera screen's controls; kind selects the control. */
public final class CameraControlClickListener implements View.OnClickListener {
    public final int kind;
    public final NativeGpsCameraActivity activity;

    public CameraControlClickListener(NativeGpsCameraActivity activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Kind 0 opens the last saved photo or video.
                if (!activity.isCaptureReady() || activity.lastSavedUri.isEmpty() || activity.saving) return;
                String openFailure = "Pasang aplikasi Galeri untuk membuka hasil kamera.";
                try {
                    final Uri savedUri = Uri.parse(activity.lastSavedUri);
                    // Only content URIs are opened; opening and closing a descriptor first
                    // confirms the item still exists and is readable before a viewer is launched.
                    if (!ContentResolver.SCHEME_CONTENT.equals(savedUri.getScheme())) throw new IOException();
                    final AssetFileDescriptor fileDescriptor = activity.getContentResolver().openAssetFileDescriptor(savedUri, "r");
                    if (fileDescriptor == null) throw new IOException();
                    fileDescriptor.close();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(savedUri, activity.lastMimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    return;
                } catch (ActivityNotFoundException ignored) {
                } catch (Exception ignored) {
                    // Any other failure means the item is gone or unreadable, so the remembered
                    // URI and its per-profile keys in the prefs are dropped and a different
                    // message is shown.
                    activity.lastSavedUri = "";
                    if (activity.profile != null) activity.getSharedPreferences("gps_native", Context.MODE_PRIVATE).edit().remove("last:" + activity.profile.optString("id")).remove("lastType:" + activity.profile.optString("id")).apply();
                    openFailure = "Hasil terakhir sudah dihapus atau tidak dapat diakses. Ambil foto atau video baru.";
                }
                activity.setStatus(openFailure);
                return;
            case 1:
                activity.onShutterPressed();
                return;
            case 2:
                // Kind 2 switches between the front and back cameras.
                if (activity.saving || activity.countdownTimer != null || activity.cameraProvider == null) return;
                boolean lastFrontCamera = activity.frontCamera;
                activity.frontCamera = !lastFrontCamera;
                // If the new camera cannot be bound, the previous choice is restored and bound
                // again before the message is shown.
                if (!activity.bindCameraUseCases()) {
                    activity.frontCamera = lastFrontCamera;
                    activity.bindCameraUseCases();
                    activity.setStatus("Kamera yang dipilih tidak tersedia.");
                }
                return;
            case 3:
                // After the first check, a permission that is still missing while a request is pending can only be
                // granted from the system app settings. Before the first check, access is
                // requested in the app. Otherwise camera and location are retried.
                if (activity.permissionChecked && (!activity.hasCameraPermission() || !activity.hasLocationPermission()) && activity.permissionRequestPending)
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
                else if (!activity.permissionChecked) activity.requestCameraAccess();
                else {
                    activity.bindCamera();
                    activity.startLocationUpdates();
                }
                return;
            case 4:
                if (activity.activeRecording != null) activity.stopRecording();
                else activity.finish();
                return;
            case 5:
                // Kind 5 changes the flash. The tap is ignored while the camera is unbound or not
                // ready, a countdown or torch change is running, or a save is in progress without
                // a recording. It is also ignored when the bound camera's flashInfo reports no
                // flash, except for a front-camera photo, which needs no hardware flash.
                if (activity.boundCamera == null || !activity.cameraReady || !activity.isCaptureReady() || activity.countdownTimer != null || activity.torchBusy || !activity.boundCamera.d().flashInfo.isAvailable() && !(activity.frontCamera && !activity.videoMode) || (activity.saving && activity.activeRecording == null)) return;
                if (activity.frontCamera && !activity.videoMode) {
                    // Front photo mode toggles flashMode between 0 and 3 and passes 3 or 2 to the
                    // image capture; no torch is involved.
                    activity.flashMode = activity.flashMode == 3 ? 0 : 3;
                    activity.imageCapture.setFlashMode(activity.flashMode == 3 ? 3 : 2);
                    activity.setStatus(activity.flashMode == 3 ? "Flash layar aktif; layar putih terang saat foto diambil" : "Flash layar dimatikan");
                    return;
                }
                // Video mode toggles between 0 and 1; photo mode cycles 0, 1, 2 and back to 0, so
                // flashMode 2 gives (2 + 1) % 3 = 0. The torch is switched on only when the new
                // mode is 1.
                final int newFlashMode = activity.videoMode
                        ? (activity.flashMode == 0 ? 1 : 0)
                        : (activity.flashMode + 1) % 3;
                final LifecycleCamera targetCamera = activity.boundCamera;
                // The camera and request number are captured at tap time and passed to the
                // completion task; while torchBusy is set, further flash taps return early at the
                // guard above.
                final int flashRequest = ++activity.flashGeneration;
                activity.torchBusy = true;
                activity.refreshControls();
                final TorchControl control = targetCamera.n();
                final ListenableResult torch = ((ControlWrapper) control).delegate.setTorch(newFlashMode == 1);
                torch.addListener(new CameraStateUpdateTask(activity, targetCamera, flashRequest, torch, newFlashMode), ContextExecutors.main(activity));
                return;
            case 6:
                // Cycles 0, 5 and 10 seconds; any other stored value resets to 0.
                activity.timerSeconds = activity.timerSeconds == 0 ? 5 : activity.timerSeconds == 5 ? 10 : 0;
                activity.refreshControls();
                return;
            case 7:
                activity.startLocationUpdates();
                return;
            case 8:
                activity.showSettingsDialog();
                return;
            case 9:
                // Kinds 9 and 11 step zoom by 0.5 down or up; kind 10 resets the ratio to 1.
                activity.adjustZoomBy(-0.5f);
                return;
            case 10:
                activity.setZoomRatio(1f);
                return;
            case 11:
                activity.adjustZoomBy(0.5f);
                return;
            default:
                // Every other kind, including any value outside 0 to 11, toggles between photo and
                // video mode. It uses the same restore-on-failure rebinding as kind 2 and
                // refreshes the controls in both outcomes.
                if (activity.saving || activity.countdownTimer != null || activity.cameraProvider == null) return;
                boolean lastVideoMode = activity.videoMode;
                activity.videoMode = !lastVideoMode;
                if (!activity.bindCameraUseCases()) {
                    activity.videoMode = lastVideoMode;
                    activity.bindCameraUseCases();
                    activity.setStatus("Mode ini belum didukung kamera HP.");
                }
                activity.refreshControls();
        }
    }
}
