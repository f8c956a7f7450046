/*
 * Completes a biometric prompt and answers callback exactly once per call with a message and a
 * success flag. A failed prompt passes its message through unchanged. On success the cipher does
 * the kind's work, and any exception turns into a fixed failure message instead of propagating.
 * The store receives epoch and sessionId so it can compare them with the current session.
 */
package auth;

import activity.BiometricActivity;

import android.content.Context;
import android.util.Base64;

import app.listeners.SessionStore;

import callbacks.MessageCallback;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Uses the cipher a biometric prompt unlocked. Kind 1 unwraps the stored session key and opens the
 * session; kind 2 wraps a new random session key and turns biometric unlock on. epoch and
 * sessionId are what the caller saw before the prompt, so a session that changed meanwhile fails.
 */
public final class BiometricCryptoCallback implements BiometricResultHandler {
    public final MessageCallback callback;
    public final int epoch;
    public final SessionStore store;
    public final String sessionId;
    public final BiometricActivity activity;
    public final int kind;

    public BiometricCryptoCallback(MessageCallback callback, int epoch, SessionStore store, String sessionId, BiometricActivity activity, int kind) {
        this.callback = callback;
        this.epoch = epoch;
        this.store = store;
        this.sessionId = sessionId;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean success, Cipher cipher, String message) {
        if (!success) {
            callback.onResult(message, false);
            return;
        }
        // Any kind other than 1 takes the enable path below.
        if (kind == 1) {
            try {
                // The wrapped key is read from the same preferences file that isBiometricEnabled
                // reads. A value that cannot be decoded throws and takes the failure message.
                String wrapped = activity.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE).getString("biometric_key", "");
                // GCM checks its tag in doFinal, so a wrong key or an altered wrapped value throws
                // instead of returning wrong bytes.
                byte[] key = cipher.doFinal(Base64.decode(wrapped, Base64.NO_WRAP));
                // Exceptions from the store take the same failure path as a failed decryption.
                store.unlockWithBiometricKey(key, epoch, sessionId);
            } catch (Exception e) {
                callback.onResult("Biometrik berubah atau tidak tersedia. Gunakan kata sandi untuk masuk kembali.", false);
                return;
            }
            // The module ignores the message of a successful unlock.
            callback.onResult("", true);
            return;
        }
        try {
            // A 256-bit session key; only its wrapped form and the IV are stored.
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            String wrapped = Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
            // GCM decryption needs this same IV, so it is saved next to the wrapped key.
            String iv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            store.enableBiometricUnlock(key, wrapped, iv, epoch, sessionId);
        } catch (Exception e) {
            callback.onResult("Buka sesi terlebih dahulu atau masuk kembali dengan kata sandi.", false);
            return;
        }
        callback.onResult("Masuk biometrik diaktifkan.", true);
    }
}
