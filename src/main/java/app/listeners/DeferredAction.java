/*
 * Runs one of two deferred actions, chosen by kind. Kind 0 applies the outcome of a Google session
 * check to its GoogleAuthSession: it clears busy, does nothing while paused, and otherwise
 * delivers the token, gives up with a message, or schedules another check. Any other kind swaps a
 * new z and A into the owner and passes them to h.
 */
package app.listeners;

import E.b1_2;

import android.widget.Toast;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final boolean flag;

    public DeferredAction(int kind, Object target, Object argument, Object extra, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                GoogleAuthSession session = (GoogleAuthSession) this.target;
                String requestId = (String) this.argument;
                String sessionToken = (String) this.extra;
                session.busy = false;
                if (session.paused) break;
                // A result for a request id other than the stored one is stale, and it triggers an
                // immediate recheck only when a finish is pending.
                if (!requestId.equals(session.prefs.getString("request_id", ""))) {
                    if (session.finishPending) {
                        session.mainHandler.post(session.checkRunnable);
                    }
                } else if (!sessionToken.isEmpty()) {
                    session.clearPending();
                    session.callback.accept(sessionToken);
                } else if (this.flag) {
                    session.clearPending();
                    Toast.makeText(session.activity, "Sesi Google tidak dapat diterima. Silakan mulai login kembali.", Toast.LENGTH_LONG).show();
                } else if (session.finishPending) {
                    session.mainHandler.postDelayed(session.checkRunnable, 2000L);
                }
                break;
            }
            default: {
                X.J_2 owner = (X.J_2) this.target;
                y.h0_2 next = (y.h0_2) this.argument;
                b1_2 nextExtra = (b1_2) this.extra;
                y.h0_2 previous = owner.z;
                if (previous != null && !previous.a()) {
                    owner.z.d();
                }
                owner.i0 = this.flag;
                owner.z = next;
                owner.A = nextExtra;
                owner.h(next, nextExtra, true);
            }
        }
    }
}
