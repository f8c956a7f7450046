// Stand-in for AndroidX Biometric's BiometricPrompt: answers on the main thread as the enrolled biometric (see BiometricChecker) decides.
package androidx.biometric;

import activity.BiometricActivity;
import android.os.Handler;
import android.os.Looper;

import biometric.BiometricChecker;

import common.AuthCallback;

import util.ValueHolder;

public final class BiometricPrompt {
    public final AuthCallback callback;

    public BiometricPrompt(BiometricActivity activity, AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the prompt. Without an enrolled biometric it fails with 11 (ERROR_NO_BIOMETRICS); a
     * cancelled prompt fails with 13 (ERROR_NEGATIVE_BUTTON); a passed one hands back the crypto
     * object.
     */
    public void authenticate(CharSequence title, ValueHolder cryptoObject) {
        // No prompt is shown in this stub and the activity is ignored: the outcome comes from the
        // BiometricChecker flags, unlike AndroidX, which asks the user.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!BiometricChecker.enrolled) {
                callback.onAuthenticationError(11);
            } else if (BiometricChecker.promptSucceeds) {
                callback.onAuthenticationSucceeded(new q_2(cryptoObject));
            } else {
                callback.onAuthenticationError(13);
            }
        });
    }
}
