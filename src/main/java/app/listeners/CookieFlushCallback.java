/*
 * Completes a cookie write by flushing cookie storage. Then, under SessionStore.lock, it copies
 * and empties the queued renewals and clears the running flag, and it runs the copied tasks after
 * releasing the lock.
 */
package app.listeners;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public final class CookieFlushCallback implements ValueCallback<Boolean> {
    @Override
    public final void onReceiveValue(Boolean value) {
        CookieManager.getInstance().flush();
        List<Runnable> waiting;
        synchronized (SessionStore.lock) {
            waiting = new ArrayList<>(SessionStore.pendingRenewals);
            SessionStore.pendingRenewals.clear();
            SessionStore.renewalRunning = false;
        }
        for (Runnable renewal : waiting) renewal.run();
    }
}
