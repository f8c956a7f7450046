/*
 * Confirms a camera reset from a dialog. When the camera is idle and ready, it restores the
 * default timer, microphone, identity, volume-key and quality values, saves them, rebinds the
 * camera and sets zoom back to 1. In every case it then closes the dialog and reopens the settings
 * dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.galretro.encp.NativeGpsCameraActivity;

public final class CameraResetConfirmListener implements DialogInterface.OnClickListener {
    public final NativeGpsCameraActivity activity;
    public final AlertDialog dialog;

    public CameraResetConfirmListener(NativeGpsCameraActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (!activity.saving && activity.countdownTimer == null && activity.isCaptureReady()) {
            activity.timerSeconds = 0;
            activity.micEnabled = true;
            activity.includeIdentity = true;
            activity.volumeKeyAction = "shutter";
            activity.quality = "HD";
            activity.savePreferences();
            activity.bindCameraUseCases();
            activity.setZoomRatio(1.0F);
            activity.overlayView.invalidate();
            activity.setStatus("Pengaturan kamera diatur ulang.");
        }

        // This runs even when the reset was skipped, so the user always returns to the settings
        // dialog.
        this.dialog.dismiss();
        activity.showSettingsDialog();
    }
}
