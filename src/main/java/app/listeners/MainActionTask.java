/*
 * Carries out requests from the web page on the main activity, chosen by kind: 0 sets the app
 * language, 1 cancels notifications, 2 opens a share sheet, and any other kind applies an auth
 * state. The first three act only while the WebView shows an own-app page; the default passes
 * value to applyAuthState with no such check.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import bridge.ActivityHolder;

import net.galretro.encp.ENCPMessagingService;
import net.galretro.encp.MainActivity;

import org.json.JSONObject;

public final class MainActionTask implements Runnable {
    public final int kind;
    public final ActivityHolder target;
    public final String value;

    public MainActionTask(ActivityHolder target, String value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    MainActivity activity = target.activity;
                    if (activity.webView.getUrl() != null && MainActivity.isOwnAppUri(Uri.parse(activity.webView.getUrl()))
                            && ("en".equals(value) || "id".equals(value) || "zh".equals(value))) {
                        // commit writes the language synchronously before the labels and
                        // notification channel are updated.
                        activity.getSharedPreferences("encp_preferences", Context.MODE_PRIVATE).edit().putString("language", value).commit();
                        activity.setTabLabels(value);
                        ENCPMessagingService.createChannel(activity);
                    }
                    return;
                }
            case 1:
                {
                    MainActivity activity = target.activity;
                    if (activity.webView.getUrl() != null && MainActivity.isOwnAppUri(Uri.parse(activity.webView.getUrl()))) {
                        try {
                            // Value is JSON such as {"all":true} or {"tags":[...]}; a missing
                            // "all" reads false, missing "tags" reads null, and a parse error is
                            // silently ignored.
                            JSONObject request = new JSONObject(value);
                            ENCPMessagingService.cancelNotifications(activity, request.optBoolean("all"),
                                    request.optJSONArray("tags"), System.currentTimeMillis());
                        } catch (Exception e) {}
                    }
                    return;
                }
            case 2:
                {
                    MainActivity activity = target.activity;
                    String url = activity.webView.getUrl();
                    // Sharing is allowed only from the /mgm page and for text of at most 4096
                    // characters; a longer or null value does nothing.
                    if (url != null && MainActivity.isOwnAppUri(Uri.parse(url)) && "/mgm".equals(Uri.parse(url).getPath())
                            && value != null && value.length() <= 4096) {
                        Intent intent = new Intent("android.intent.action.SEND").setType("text/plain")
                                .putExtra("android.intent.extra.TEXT", value);
                        try {
                            // Without any app that handles the share intent, a toast asks the user
                            // to copy the code instead.
                            activity.startActivity(Intent.createChooser(intent, "Bagikan undangan NOVA"));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "Aplikasi berbagi belum tersedia. Gunakan salin kode.", Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
            default:
                {
                    MainActivity activity = target.activity;
                    // The value is passed on as is, whatever page is loaded.
                    activity.applyAuthState(value);
                    return;
                }
        }
    }
}
