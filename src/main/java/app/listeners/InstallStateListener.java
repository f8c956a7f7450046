/*
 * Reacts to a single install status, asking the helper for the install-ready dialog. Every other
 * status, failures included, is ignored here.
 */
package app.listeners;

import update.StateListener;

/** Shows the install-ready dialog once Play reports the update as downloaded. */
public final class InstallStateListener implements StateListener {
    public final AppUpdateHelper helper;

    public InstallStateListener(AppUpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStateUpdate(int installStatus) {
        // 11 = DOWNLOADED.
        if (installStatus == 11) helper.showInstallReadyDialog();
    }
}
