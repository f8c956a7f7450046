// Stand-in for AndroidX Biometric's BiometricManager; the device has no biometric enrolled unless a test enrols one.
package biometric;

import factory.BiometricFactory;

public final class BiometricChecker {
    /** Set by a test: a strong biometric is enrolled on the device. */
    public static volatile boolean enrolled;
    /** Set by a test: the next prompts are passed (true) or cancelled by the user (false). */
    public static volatile boolean promptSucceeds;

    public BiometricChecker(BiometricFactory factory) {
    }

    /** 0 = BIOMETRIC_SUCCESS, 11 = BIOMETRIC_ERROR_NONE_ENROLLED. */
    public int canAuthenticate(int authenticators) {
        return enrolled ? 0 : 11;
    }
}
