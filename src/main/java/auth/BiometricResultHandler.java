package auth;

import javax.crypto.Cipher;

/** Outcome of a biometric prompt: the unlocked cipher on success, else null and a message. */
public interface BiometricResultHandler {
    void onResult(boolean success, Cipher cipher, String message);
}
