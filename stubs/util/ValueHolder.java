// Stand-in for AndroidX Biometric's BiometricPrompt.CryptoObject: holds the cipher the prompt unlocks.
package util;

public final class ValueHolder {
    /** getCipher(). */
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
