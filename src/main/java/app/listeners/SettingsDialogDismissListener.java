/*
 * Clears the activity's settings dialog references when a settings dialog is dismissed.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.galretro.encp.NativeGpsCameraActivity;

public final class SettingsDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NativeGpsCameraActivity activity;
    public final AlertDialog dialog;

    public SettingsDialogDismissListener(NativeGpsCameraActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The identity check keeps the dismissal of an older dialog from clearing references to a
        // newer one opened after it.
        if (this.activity.settingsDialog == this.dialog) {
            this.activity.settingsDialog = null;
            this.activity.settingsInfoText = null;
        }
    }
}
