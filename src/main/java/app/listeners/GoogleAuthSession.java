/*
 * Tracks one pending Google sign-in whose request id is saved in private preferences. A redirect
 * with scheme encp, host auth-complete and the matching request id calls resumeCheck, which marks
 * the finish as pending and posts checkRunnable. DeferredAction later reads busy, paused and
 * finishPending to deliver the token to callback, end the attempt, or post the check again.
 * clearPending drops the saved request and any queued check.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.galretro.encp.MainActivity;

public final class GoogleAuthSession {
    public final MainActivity activity;
    public final ExecutorService executor;
    public final MainThreadTask checkRunnable;
    public final LoginSaveConsumer callback;
    public final SharedPreferences prefs;
    public final Handler mainHandler;
    public boolean busy;
    public boolean paused;
    public boolean finishPending;

    public GoogleAuthSession(MainActivity mainActivity, LoginSaveConsumer saveCallback) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.checkRunnable = new MainThreadTask(19, this);
        this.activity = mainActivity;
        this.callback = saveCallback;
        this.prefs = mainActivity.getSharedPreferences("encp_google_pending", Context.MODE_PRIVATE);
    }

    public final void clearPending() {
        // commit writes synchronously, so a later check already sees the request id gone.
        this.prefs.edit().clear().commit();
        this.mainHandler.removeCallbacks(this.checkRunnable);
    }

    public final void handleRedirect(Uri uri) {
        // A missing query parameter yields null, which never equals the stored string, even when
        // that string is empty.
        if ("encp".equals(uri.getScheme()) && "auth-complete".equals(uri.getHost()) && this.prefs.getString("request_id", "").equals(uri.getQueryParameter("request_id"))) {
            resumeCheck();
        }
    }

    public final void resumeCheck() {
        this.finishPending = true;
        this.mainHandler.removeCallbacks(this.checkRunnable);
        if (!this.prefs.getString("request_id", "").isEmpty()) {
            this.mainHandler.post(this.checkRunnable);
        }
    }
}
