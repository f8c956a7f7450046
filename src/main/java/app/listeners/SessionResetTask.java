/*
 * Handles two main-activity actions chosen by kind: 0 signs the user out of the app state, and any
 * other kind opens the system settings for the "encp_alerts_v2" notification channel. Both act
 * only while the WebView shows an own-app page.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bridge.ActivityHolder;

import net.galretro.encp.MainActivity;

public final class SessionResetTask implements Runnable {
    public final int kind;
    public final ActivityHolder target;

    public SessionResetTask(ActivityHolder target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    String url = target.activity.webView.getUrl();
                    if (url != null && MainActivity.isOwnAppUri(Uri.parse(url))) {
                        MainActivity activity = target.activity;
                        // Locking first stops LoginStateTask from starting a renewal while the
                        // session is torn down.
                        activity.webAppLocked = true;
                        activity.googleAuth.clearPending();
                        // Incrementing the epoch makes any queued CallbackTask kind 0 or
                        // LoginStateTask from before the reset do nothing.
                        activity.sessionEpoch++;
                        activity.sessionStore.clearSession();
                        // All stored receipts are dropped because they belong to the user who was
                        // signed out.
                        activity.getSharedPreferences("encp_receipts", Context.MODE_PRIVATE).edit().clear().commit();
                    }
                    return;
                }
            default:
                {
                    MainActivity activity = target.activity;
                    if (activity.webView.getUrl() != null && MainActivity.isOwnAppUri(Uri.parse(activity.webView.getUrl()))) {
                        // Opens the settings for this app's channel; the page check above applies
                        // here too.
                        activity.startActivity(new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                                .putExtra("android.provider.extra.CHANNEL_ID", "encp_alerts_v2"));
                    }
                    return;
                }
        }
    }
}
