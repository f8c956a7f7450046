/*
 * Manages session renewal for the main activity. Kind 0 decides whether to start a token renewal
 * and queues a kind 1 task, and kind 1 (any non-zero kind) pushes the session to the web page.
 * Both compare the generation captured when the task was created with sessionEpoch, which a
 * session reset increments, so tasks from before a reset do nothing.
 */
package app.listeners;

import android.net.Uri;

import bridge.ActivityHolder;

import net.galretro.encp.MainActivity;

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
                    // Skipped entirely for a stale epoch or when the WebView is not on an own-app
                    // page.
                    if (generation == target.activity.sessionEpoch && target.activity.webView.getUrl() != null
                            && MainActivity.isOwnAppUri(Uri.parse(target.activity.webView.getUrl()))) {
                        if (target.activity.sessionStore.hasToken()) {
                            MainActivity activity = target.activity;
                            // renewalStarted lets only one refresh start until it is reset.
                            // webAppLocked blocks refreshing after a session reset.
                            if (!activity.webAppLocked && !activity.renewalStarted) {
                                activity.renewalStarted = true;
                                // The follow-up keeps the same generation, so it syncs only if no
                                // reset happened while renewal ran.
                                activity.sessionStore.enqueueRenewal(new LoginStateTask(target, generation, 1));
                                // Returning here skips the cleanup below; a token that exists but
                                // cannot be renewed right now is left untouched.
                                return;
                            }
                        }
                        // With no session, the helper state is cleared and renewalStarted reset, so a
                        // later check can refresh again.
                        if (!target.activity.sessionStore.hasToken()) {
                            target.activity.sessionStore.clearSession();
                            target.activity.renewalStarted = false;
                        }
                    }
                    return;
                }
            default:
                {
                    // Syncs to the web only if the epoch is unchanged since the renewal was
                    // queued.
                    if (generation == target.activity.sessionEpoch) {
                        target.activity.syncSessionToWeb();
                    }
                    return;
                }
        }
    }
}
