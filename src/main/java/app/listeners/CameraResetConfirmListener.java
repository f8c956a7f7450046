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
        NativeGpsCameraActivity host = this.activity;
        // The reset is skipped while saving, counting down or not ready. The dialog is still
        // closed and reopened below.
        if (!host.saving && host.countdownTimer == null && host.isCaptureReady()) {
            host.timerSeconds = 0;
            host.micEnabled = true;
            host.includeIdentity = true;
            host.volumeKeyAction = "shutter";
            host.quality = "HD";
            host.savePreferences();
            host.bindCameraUseCases();
            // Zoom is set after the rebind so it applies to the newly bound camera.
            host.setZoomRatio(1.0F);
            host.overlayView.invalidate();
            host.setStatus("Pengaturan kamera diatur ulang.");
        }

        // Reopening the settings shows the values just reset.
        this.dialog.dismiss();
        host.showSettingsDialog();
    }
}
