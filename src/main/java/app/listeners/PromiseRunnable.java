/*
 * Wraps one of six bridge calls that each take a promise and a string, so the call can run later
 * as a Runnable.
 */
package app.listeners;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

/** Runs one ENCPNativeModule bridge call; kind selects which. */
public final class PromiseRunnable implements Runnable {
    public final int kind;
    public final ENCPNativeModule module;
    public final Promise promise;
    public final String value;

    public PromiseRunnable(Promise promise, String value, ENCPNativeModule module) {
        // The three-argument form always means kind 2, the invoice save; the four-argument form
        // takes the kind explicitly.
        this.kind = 2; this.module = module; this.promise = promise; this.value = value;
    }

    public PromiseRunnable(ENCPNativeModule module, String value, Promise promise, int kind) {
        this.kind = kind; this.module = module; this.value = value; this.promise = promise;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ENCPNativeModule.bridgeSetLanguage(promise, value, module);
                return;
            case 1:
                ENCPNativeModule.bridgeLogout(promise, value, module);
                return;
            case 2:
                ENCPNativeModule.bridgeSaveInvoice(promise, value, module);
                return;
            case 3:
                ENCPNativeModule.bridgeCopyDiagnostics(promise, value, module);
                return;
            case 4:
                ENCPNativeModule.bridgeSetTheme(promise, value, module);
                return;
            // Kinds 0 to 4 map to their own calls; every other value, negative ones included,
            // falls to the camera sound call.
            default:
                ENCPNativeModule.bridgeCameraSound(promise, value, module);
                return;
        }
    }
}
