/*
 * Handles the result of an app update check started through AppUpdateHelper. The handler clears
 * the helper's started flag and stops if the activity is finishing. Otherwise it shows the
 * install-ready dialog for status 11. For due checks it records the check time, then either
 * launches the update flow from the result's pending intent or, when showErrors is set, shows a
 * message dialog. The constructor values are captured when the check is set up and are read only
 * here.
 */
package app.listeners;

import android.app.PendingIntent;
import android.content.SharedPreferences;

import net.galretro.encp.NativeHomeActivity;

public final class AppUpdateCallback implements D4.f_2 {
    public final AppUpdateHelper helper;
    public final boolean checkDue;
    public final SharedPreferences prefs;
    public final boolean showErrors;
    public final long checkTime;

    public AppUpdateCallback(AppUpdateHelper helper, boolean checkDue, SharedPreferences prefs, long checkTime, boolean showErrors) {
        this.helper = helper;
        this.checkDue = checkDue;
        this.prefs = prefs;
        this.checkTime = checkTime;
        this.showErrors = showErrors;
    }

    @Override
    public void e(Object result) {
        var info = (E4.a) result;
        // Cleared first, so the flag is reset even when the activity is finishing and the rest is
        // skipped.
        helper.updateStarted = false;
        NativeHomeActivity activity = this.helper.activity;
        if (activity.isFinishing()) return;
        int installStatus = info.b;
        PendingIntent flowIntent = info.c;
        // Status 11 shows the install-ready dialog whether or not the check is due.
        if (installStatus == 11) {
            helper.showInstallReadyDialog();
            return;
        }
        // Checks that are not due end here and do not record the check time.
        if (!checkDue) return;
        // Stores the time captured at construction, not the time this callback runs.
        prefs.edit().putLong("update_checked", checkTime).apply();
        if (info.a == 2) {
            if (flowIntent != null) {
                try {
                    // Launch the update flow only once per update info.
                    if (!info.d) {
                        info.d = true;
                        // 9264 is the request code that comes back to the activity's result
                        // handler. No fill-in intent or flags are passed.
                        activity.startIntentSenderForResult(flowIntent.getIntentSender(), 9264, null, 0, 0, 0, null);
                    }
                    return;
                } catch (Exception ignored) {
                    if (showErrors)
                        helper.showUpdateDialog("Pembaruan belum dapat dimulai.");
                    return;
                }
            }
        }
        // Reached when the value checked above is not 2 or no flow intent is present.
        if (showErrors)
            helper.showUpdateDialog("Google Play belum menawarkan pembaruan untuk pemasangan ini. Periksa halaman resmi untuk versi yang tersedia.");

    }
}
