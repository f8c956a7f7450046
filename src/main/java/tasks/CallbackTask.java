/*
 * Holds one Runnable and runs it unchanged when run() is called; the constructor keeps only the
 * callback.
 */
package tasks;

import app.listeners.SessionStore;

/** A callback queued in SessionStore.enqueueRenewal; it runs when the renewal has finished. */
public final class CallbackTask implements Runnable {
    public final Runnable callback;

    public CallbackTask(int kind, SessionStore store, Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
