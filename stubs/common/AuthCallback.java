// Stand-in for AndroidX Biometric's BiometricPrompt.AuthenticationCallback, in the obfuscated forms the app overrides.
package common;

import androidx.biometric.q_2;

public abstract class AuthCallback {
    /** onAuthenticationError(code, message), without the message. */
    public void onAuthenticationError(int code) {
    }

    public void onAuthenticationSucceeded(q_2 result) {
    }
}
