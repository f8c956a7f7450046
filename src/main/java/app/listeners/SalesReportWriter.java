/*
 * Holds the in-memory biometric unlock state and the keystore helpers, plus two separate helpers
 * for the sales export and a failed Play task. The state lives in static fields, so every activity
 * in the process shares it. When the process ends, the session is locked again if biometric unlock
 * is on. isLocked combines the stored preference with unlockedKey, and both reset methods drop the
 * key. getKey and authenticate serve the prompt, and BiometricCryptoCallback receives the unlocked
 * cipher. write checks the link, fetches through report.ReportPayload and checks the file
 * signature.
 */
package app.listeners;

import activity.BiometricActivity;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.biometric.BiometricPrompt;

import auth.BiometricCryptoCallback;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import util.ValueHolder;

/**
 * Biometric lock of the stored session. With biometric unlock on, the tokens are encrypted under a
 * random session key that is kept wrapped by a biometric-bound AndroidKeyStore key; unlockedKey
 * holds it in memory while the session is open, and null means locked.
 */
public final class SalesReportWriter {
    /** Read and written under the class lock. */
    public static SecretKeySpec unlockedKey;
    /** True while a prompt is showing; cleared by BiometricAuthCallback. */
    public static boolean biometricPending;

    public static boolean isBiometricEnabled(Context context) {
        // The flag defaults to false, so a fresh install is never locked.
        return context.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE).getBoolean("biometric_enabled", false);
    }

    // Biometric unlock is on but the session key is not in memory.
    public static boolean isLocked(Context context) {
        if (!isBiometricEnabled(context)) return false;
        // The class lock makes a key set on another thread visible to this read.
        synchronized (SalesReportWriter.class) {
            return unlockedKey == null;
        }
    }

    // The tokens can be read only after a biometric unlock.
    public static boolean isBiometricRequired(Context context) {
        return isLocked(context);
    }

    // After a clear, a re-key or a new session the old session key is no longer valid.
    public static void onSessionReset() {
        synchronized (SalesReportWriter.class) {
            unlockedKey = null;
        }
    }

    /**
     * Locking has the same effect as a reset. The key is dropped, and isLocked turns true while
     * biometric unlock stays enabled.
     */
    public static void onSessionLocked() {
        onSessionReset();
    }

    /**
     * The AES-GCM key that wraps the session key. create makes a new key (replacing the old one);
     * otherwise the existing key is loaded and a missing key throws. A new enrolment invalidates it.
     */
    public static SecretKey getKey(boolean create) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with null, before keys can be read from it.
        keyStore.load(null);
        if (create) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Generating under the existing alias replaces the old key, so a session key wrapped
            // earlier can no longer be unwrapped. GCM needs no padding. Authentication is required
            // with no validity period set, so each use of the key needs a cipher unlocked through
            // BiometricPrompt.
            generator.init(new KeyGenParameterSpec.Builder("encp_biometric_unlock",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build());
            return generator.generateKey();
        }
        SecretKey key = (SecretKey) keyStore.getKey("encp_biometric_unlock", null);
        // A missing key becomes an exception, so callers always take their failure path instead of
        // getting null.
        if (key == null) throw new UnrecoverableKeyException("encp_biometric_unlock");
        return key;
    }

    /**
     * Shows a strong-biometric prompt for the cipher. Only one prompt at a time; a second call
     * while one is showing throws, and the caller reports it as a key error.
     */
    public static void authenticate(BiometricActivity activity, Cipher cipher, String title, BiometricCryptoCallback callback) {
        synchronized (SalesReportWriter.class) {
            // Checking and setting the flag under one lock means two concurrent callers cannot
            // both show a prompt.
            if (biometricPending) throw new IllegalStateException("biometric_pending");
            biometricPending = true;
        }
        // The prompt is created outside the lock, and the flag stays set until
        // BiometricAuthCallback clears it.
        new BiometricPrompt(activity, new BiometricAuthCallback(callback)).authenticate(title, new ValueHolder(cipher));
    }

    /** The export kind ("xlsx") of an own-origin sales report link (/api/sales/reports/export), or null. */
    public static String matchSalesReportUrl(String url) {
        if (url == null) return null;
        android.net.Uri uri = android.net.Uri.parse(url);
        // Example: an own-origin link with path /api/sales/reports/export?from=x gives "xlsx",
        // because the query is not part of getPath. The same path on another host gives null.
        return net.galretro.encp.MainActivity.isOwnAppUri(uri) && "/api/sales/reports/export".equals(uri.getPath()) ? "xlsx" : null;
    }

    /** The Excel sales report fetched with the session; a 401 throws "sales_download_denied", whose text asks for a new login. */
    public static byte[] write(String url, String token, String cookies) throws IOException {
        // The same check as matchSalesReportUrl runs before the token and cookies are sent, so a
        // rejected link is never fetched.
        if (matchSalesReportUrl(url) == null) throw new IOException("sales_invalid_link");
        // The lambda turns an error status into a message key: 401 gives sales_download_denied,
        // and any other status, such as 403, gives sales_download_failed.
        byte[] xlsx = report.ReportPayload.fetch(url, token, cookies, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "laporan-penjualan.xlsx", status -> status == 401 ? "sales_download_denied" : "sales_download_failed").data;
        // An .xlsx file is a ZIP archive.
        if (!report.ReportPayload.startsWith(xlsx, "PK")) throw new IOException("sales_not_xlsx");
        return xlsx;
    }

    /** Play's Tasks.forException: a task already failed with this install error. */
    public static tasks.PendingTask failedTask(errors.InstallError error) {
        return tasks.PendingTask.forException(error);
    }
}
