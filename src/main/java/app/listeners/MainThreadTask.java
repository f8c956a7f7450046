/*
 * Two UI-thread jobs share one Runnable. Kind 19 resumes a Google sign-in from the request id and
 * verifier kept in session.prefs. It gives up when the session is busy or paused or the pair is
 * missing, clears an expired pair, and otherwise marks busy and hands the exchange to
 * session.executor. busy is the only guard against overlapping exchanges: it is set before
 * submission and reset here only when the executor refuses the task. Every other kind closes a
 * download's progress dialog.
 */
package app.listeners;

import android.widget.Toast;

import java.util.concurrent.RejectedExecutionException;

/**
 * Two posted UI-thread jobs, chosen by kind. Kind 19 checks a pending Google sign-in; kind 24
 * closes a download's progress dialog.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object target;

    public MainThreadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19: {
                GoogleAuthSession session = (GoogleAuthSession) target;
                // One exchange at a time, and none while the screen is paused.
                if (session.busy || session.paused) return;
                String requestId = session.prefs.getString("request_id", "");
                String verifier = session.prefs.getString("verifier", "");
                // Both values default to empty, so a missing entry means no sign-in is pending,
                // and the task returns without touching busy.
                if (requestId.isEmpty() || verifier.isEmpty()) return;
                // The stored pair expires 10 minutes after the browser was opened.
                if (System.currentTimeMillis() > session.prefs.getLong("expires", 0L)) {
                    session.clearPending();
                    session.finishPending = false;
                    Toast.makeText(session.activity, "Login Google kedaluwarsa. Silakan mulai login kembali.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Setting busy before execute makes a second post of this task return at the first
                // check while the exchange runs.
                session.busy = true;
                try {
                    // The exchange runs off the UI thread and posts its result back as DeferredAction 0.
                    session.executor.execute(new E.MultiTask(session, requestId, verifier, 10));
                } catch (RejectedExecutionException e) {
                    // The pair stays stored after a rejection, so a later run of this task can try
                    // the exchange again.
                    session.busy = false;
                }
                return;
            }
            default: {
                // Every kind other than 19 reaches this branch, not only 24.
                DownloadProgressDialog download = (DownloadProgressDialog) target;
                // Marked first, so progress posted later is ignored.
                download.cancelled = true;
                // dismiss runs only on a showing dialog, and the catch covers a window that was
                // detached in between.
                if (download.dialog.isShowing()) {
                    try {
                        download.dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // The window is already gone.
                    }
                }
            }
        }
    }
}
