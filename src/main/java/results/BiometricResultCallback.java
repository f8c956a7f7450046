/*
 * Adapts a MessageCallback result to the module: onResult forwards the stored module, activity and
 * promise to ENCPNativeModule.bridgeBiometricResult, which settles the promise.
 */
package results;

import activity.BiometricActivity;

import callbacks.MessageCallback;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

/** Settles the setBiometric(true) promise. */
public final class BiometricResultCallback implements MessageCallback {
    public final ENCPNativeModule module;
    public final BiometricActivity activity;
    public final Promise promise;

    public BiometricResultCallback(ENCPNativeModule module, BiometricActivity activity, Promise promise, int kind) {
        this.module = module;
        this.activity = activity;
        this.promise = promise;
    }

    @Override
    public void onResult(String message, boolean success) {
        // The callback receives the message before the success flag, but the bridge takes success
        // before message, so the two are swapped here.
        ENCPNativeModule.bridgeBiometricResult(module, activity, promise, success, message);
    }
}
