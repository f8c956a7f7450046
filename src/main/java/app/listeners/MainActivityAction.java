package app.listeners;

import android.net.Uri;

import net.galretro.encp.MainActivity;

/**
 * The kind picks the action: 0 resyncs after a page load, 1 locks and closes, 3 re-registers the
 * push token, and 2 and any other value load the portal root.
 */
public final class MainActivityAction implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
            {
                MainActivity host = this.activity;
                String url = host.webView.getUrl();
                // On the login page only the root is loaded. The session, push token and profile
                // sync only for any other non-null URL.
                if (url != null && "/login".equals(Uri.parse(url).getPath())) {
                    host.webView.loadUrl("https://portal.example/");
                } else if (url != null) {
                    host.syncSessionToWeb();
                    host.registerPushToken();
                    host.fetchProfile();
                }

                return;
            }
            case 1:
            {
                MainActivity host = this.activity;
                // webAppLocked makes this run once. Bumping sessionEpoch makes camera captures
                // started under the old epoch fail the check in MainActivityResultCallback.
                if (!host.webAppLocked && host.sessionSyncer != null) {
                    host.webAppLocked = true;
                    ++host.sessionEpoch;
                    host.sessionSyncer.clearPending();
                    host.finish();
                }
                return;
            }
            case 2:
            {
                this.activity.webView.loadUrl("https://portal.example/");
                return;
            }
            case 3:
            {
                MainActivity host = this.activity;
                host.registerPushToken();
                return;
            }
            default:
            {
                MainActivity host = this.activity;
                // Skips the load once the activity is finishing or destroyed.
                if (host.isFinishing() || host.isDestroyed()) {
                    return;
                }

                host.webView.loadUrl("https://portal.example/");
            }
        }
    }
}
