package callbacks;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

/** Settles the unlockSession promise. */
public final class PromiseCallback implements MessageCallback {
    public final Promise promise;

    public PromiseCallback(int kind, Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onResult(String message, boolean success) {
        ENCPNativeModule.bridgeUnlockSessionResult(promise, success, message);
    }
}
