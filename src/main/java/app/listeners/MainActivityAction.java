/*
 * Packs several small MainActivity jobs into one Runnable chosen by kind, so a single class can be
 * posted or passed as a callback. Each branch reads and changes activity fields directly, and the
 * WebView calls require the UI thread. Kind 2 and the default both load the root, but only the
 * default first checks that the activity is still alive.
 */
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
                // getUrl is null before any page has loaded, and then this branch does nothing.
                String url = activity.webView.getUrl();
                // On the login page only the root is loaded. The session, push token and profile
                // sync only for any other non-null URL.
                if (url != null && "/login".equals(Uri.parse(url).getPath())) {
                    // The path is compared, not the whole URL. A page at /login?next=x parses to
                    // /login and reloads the root, while /login/ does not match and takes the sync
                    // path.
                    activity.webView.loadUrl("https://portal.example/");
                } else if (url != null) {
                    activity.syncSessionToWeb();
                    activity.registerPushToken();
                    activity.fetchProfile();
                }

                return;
            }
            case 1:
            {
                // webAppLocked makes this run once. Bumping sessionEpoch makes camera captures
                // started under the old epoch fail the check in MainActivityResultCallback.
                if (!activity.webAppLocked && activity.googleAuth != null) {
                    activity.webAppLocked = true;
                    ++activity.sessionEpoch;
                    activity.googleAuth.clearPending();
                    // finish runs only inside the guard. A second call, or a call before
                    // googleAuth is set, therefore leaves the activity open.
                    activity.finish();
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
                activity.registerPushToken();
                return;
            }
            default:
            {
                // Skips the load once the activity is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                activity.webView.loadUrl("https://portal.example/");
            }
        }
    }
}
