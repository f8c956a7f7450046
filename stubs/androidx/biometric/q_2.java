// Stand-in for AndroidX Biometric's BiometricPrompt.AuthenticationResult (obfuscated q_2): the crypto object of a successful prompt.
package androidx.biometric;

import util.ValueHolder;

public final class q_2 {
    /** getCryptoObject(). */
    public final ValueHolder a;

    public q_2(ValueHolder cryptoObject) {
        this.a = cryptoObject;
    }
}
