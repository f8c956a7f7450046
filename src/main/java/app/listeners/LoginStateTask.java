package app.listeners;

import android.net.Uri;

import bridge.ActivityHolder;

import net.galretro.encp.MainActivity;

/**
 * Kind 0 checks the native session. Any other kind syncs the session to the web page if the epoch
 * is unchanged.
 */
public final class LoginStateTask implements Runnable {
    public final int kind;
    public final ActivityHolder target;
    public final int generation;

    public LoginStateTask(ActivityHolder target, int generation, int kind) {
        this.kind = kind;
        this.target = target;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ActivityHolder holder = target;
                    int epoch = generation;
                    // Dropped if the epoch is stale or the page is not an app page.
                    if (epoch == ((MainActivity) holder.activity).sessionEpoch && ((MainActivity) holder.activity).webView.getUrl() != null
                            && MainActivity.isOwnAppUri(Uri.parse(((MainActivity) holder.activity).webView.getUrl()))) {
                        if (((MainActivity) holder.activity).nativeSessionHelper.hasToken()) {
                            MainActivity activity = (MainActivity) holder.activity;
                            // isHandled lets only one refresh start until it is reset.
                            // webAppLocked blocks refreshing after a session reset.
                            if (!activity.webAppLocked && !activity.isHandled) {
                                activity.isHandled = true;
                                // The refresh continues with kind 1, which carries the same epoch.
                                activity.nativeSessionHelper.enqueueRenewal(new LoginStateTask(holder, epoch, 1));
                                return;
                            }
                        }
                        // With no session, the helper state is cleared and isHandled reset, so a
                        // later check can refresh again.
                        if (!((MainActivity) holder.activity).nativeSessionHelper.hasToken()) {
                            ((MainActivity) holder.activity).nativeSessionHelper.clearSession();
                            ((MainActivity) holder.activity).isHandled = false;
                        }
                    }
                    return;
                }
            default:
                {
                    ActivityHolder holder = target;
                    // Skipped if the session was reset while the refresh ran.
                    if (generation == ((MainActivity) holder.activity).sessionEpoch) {
                        ((MainActivity) holder.activity).syncSessionToWeb();
                    }
                    return;
                }
        }
    }
}
