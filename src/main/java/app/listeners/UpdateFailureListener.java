/*
 * Handles a failed update-info request. It always clears the helper's started flag, and shows a
 * dialog only for checks that asked for errors.
 */
package app.listeners;

import tasks.FailureListener;

/** Handles a failed update-info request for AppUpdateHelper. */
public final class UpdateFailureListener implements FailureListener {
    public final AppUpdateHelper helper;
    public final boolean showErrors;

    public UpdateFailureListener(AppUpdateHelper helper, boolean showErrors) {
        this.helper = helper;
        this.showErrors = showErrors;
    }

    @Override
    public void onFailure(Exception error) {
        // Cleared so that a later check can start.
        helper.updateStarted = false;
        // Checks with showErrors false stay silent, and no dialog is opened on an activity that is
        // finishing.
        if (showErrors && !helper.activity.isFinishing())
            helper.showUpdateDialog("Google Play belum menawarkan pembaruan untuk pemasangan ini. Periksa halaman resmi untuk versi yang tersedia.");
    }
}
