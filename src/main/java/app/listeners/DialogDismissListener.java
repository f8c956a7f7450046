/*
 * Resets the helper's install-dialog flag whenever the attached dialog is dismissed, so the flag
 * tracks whether that dialog is showing.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final AppUpdateHelper helper;

    public DialogDismissListener(AppUpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        helper.installDialogShown = false;
    }
}
