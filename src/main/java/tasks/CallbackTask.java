package tasks;

import app.listeners.SessionStore;

/** A callback queued in SessionStore.enqueueRenewal; it runs when the renewal has finished. */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final SessionStore store;
    public final Runnable callback;

    public CallbackTask(int kind, SessionStore store, Runnable callback) {
        this.kind = kind;
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
