/*
 * Runs one of six ENCPNativeModule bridge calls with the given promise, picked by mode, so each
 * call can be posted as a Runnable.
 */
package app.listeners;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

public final class PromiseDispatchTask implements Runnable {
    public final int mode;
    public final ENCPNativeModule module;
    public final Promise promise;

    public PromiseDispatchTask(ENCPNativeModule module, Promise promise, int mode) {
        this.mode = mode;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ENCPNativeModule.bridgeSyncPush(this.module, this.promise);
                return;
            case 1:
                ENCPNativeModule.bridgeSession(this.module, this.promise);
                return;
            case 2:
                ENCPNativeModule.bridgeUnlockSession(this.module, this.promise);
                return;
            case 3:
                ENCPNativeModule.bridgeDiagnostics(this.module, this.promise);
                return;
            case 4:
                ENCPNativeModule.bridgeSyncPushNow(this.module, this.promise);
                return;
            default:
                // Mode 5 and every mode above 4 not listed run the update check.
                ENCPNativeModule.bridgeCheckUpdate(this.module, this.promise);
        }
    }
}
