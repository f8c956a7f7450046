/*
 * Wraps one of two bridge calls, each given a promise, a flag and a string, as a Runnable for
 * later execution.
 */
package app.listeners;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

/** Runs one ENCPNativeModule bridge call that takes a flag; kind selects which. */
public final class ModulePromiseTask implements Runnable {
    public final int kind;
    public final ENCPNativeModule module;
    public final Promise promise;
    public final boolean enabled;
    public final String value;

    public ModulePromiseTask(ENCPNativeModule module, String value, Promise promise, boolean enabled) {
        // Both constructors take the same four types in a different order, and that order picks
        // the kind. (module, String, Promise, boolean) means the camera sound call; (module,
        // Promise, boolean, String) means the portal call.
        this.kind = 0; this.module = module; this.value = value; this.promise = promise; this.enabled = enabled;
    }

    public ModulePromiseTask(ENCPNativeModule module, Promise promise, boolean enabled, String value) {
        this.kind = 1; this.module = module; this.promise = promise; this.enabled = enabled; this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Any kind other than 0 runs the portal call; both calls receive the promise, flag
                // and string in that order.
                ENCPNativeModule.bridgeSetCameraSound(module, promise, enabled, value);
                return;
            default:
                ENCPNativeModule.bridgeOpenPortal(module, promise, enabled, value);
                return;
        }
    }
}
