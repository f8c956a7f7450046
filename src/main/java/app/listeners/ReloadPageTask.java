/*
 * Applies the result of a catalog policy request on the UI thread by storing the enabled flag and
 * re-handling the web view's current URL.
 */
package app.listeners;

import net.galretro.encp.MainActivity;

public final class ReloadPageTask implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final boolean enabled;

    public ReloadPageTask(int requestId, MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.requestId = requestId;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Ignore stale results from an earlier policy request.
        if (requestId != activity.catalogPolicyToken || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.catalogPolicy.enabled = enabled;
        // Runs only after the flag is stored, so handleShopUrl sees the new policy.
        activity.handleShopUrl(activity.webView.getUrl(), true);
    }
}
