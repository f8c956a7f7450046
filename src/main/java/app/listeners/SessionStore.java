/*
 * Keeps the login session in private SharedPreferences. The access and refresh tokens are
 * encrypted with AES-GCM, under either an Android Keystore key or, once biometrics are enabled, a
 * raw key held in memory after unlock. Every preference write and static field change runs under
 * the shared static lock. Session changes bump sessionVersion, so the biometric methods reject a
 * caller holding an older version or session id. Tokens from portal cookies and the portal page
 * both go through storeAccessToken, which accepts only two session policies, and renewals are
 * queued behind a single background thread.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.webkit.CookieManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.CallbackTask;

public final class SessionStore {
    /**
     * Guards the static fields below and every preference write in this class.
     */
    public static final Object lock = new Object();
    /**
     * Callbacks waiting on the current renewal. enqueueRenewal adds them as CallbackTask entries.
     */
    public static final ArrayList pendingRenewals = new ArrayList<>();
    /**
     * True while a renewal thread is active, so later requests only join the queue.
     */
    public static boolean renewalRunning;
    /**
     * Bumped on a new session, a clear, a key move, a lock and an unlock. A version captured
     * earlier then no longer matches.
     */
    public static int sessionVersion;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Main-thread handler that lockSession uses to post work after locking.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SessionStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE);
    }

    // Decodes the base64url payload segment of a JWT.
    public static JSONObject parseJwtPayload(String token) throws JSONException {
        // split drops trailing empty parts, so "a.b." yields two parts and is rejected like any
        // count other than three.
        var parts = token.split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException();
        String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        return new JSONObject(payload);
    }

    public static void putEncryptedValue(SharedPreferences.Editor editor, String name, String value, SecretKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        var cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Initialising without parameters lets the provider choose a fresh IV, which is stored
        // beside the value under name_iv. The caller commits the editor.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        editor.putString(name + "_iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                .putString(name, Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
    }

    public static int getSessionVersion() {
        synchronized (lock) {
            return sessionVersion;
        }
    }

    public static SecretKey getOrCreateKeystoreKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        var keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded before use.
        keyStore.load(null);
        // Created on first use with GCM and no padding, to match the cipher transformation used in
        // this class.
        if (!keyStore.containsAlias("encp_mobile_session")) {
            var generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            var spec = new KeyGenParameterSpec.Builder("encp_mobile_session",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();
            generator.init(spec);
            generator.generateKey();
        }
        return (SecretKey) keyStore.getKey("encp_mobile_session", null);
    }

    public void loadTokenFromCookies() {
        String cookies = CookieManager.getInstance().getCookie("https://portal.vendor.example");
        if (cookies == null) return;
        // Only the first encp_token cookie is used, and 11 is the length of its "encp_token="
        // prefix. Failures while storing are dropped.
        for (var cookie : cookies.split(";")) {
            cookie = cookie.trim();
            if (!cookie.startsWith("encp_token=")) continue;
            var token = cookie.substring(11);
            try {
                storeAccessToken(new JSONObject().put("access_token", token).toString());
            } catch (Exception ignored) {
            }
            return;
        }
    }

    public void clearSession() {
        synchronized (lock) {
            // Bumped before anything is removed, so versions captured before the clear are
            // rejected.
            sessionVersion++;
            // A clear reports no key to listeners, so session_id is removed on its own first.
            prefs.edit().remove("session_id").commit();
            prefs.edit().clear().commit();
            SalesReportWriter.onSessionReset();
        }
    }

    // With biometric unlock the in-memory unlocked key is used, otherwise the keystore key.
    public SecretKey getSecretKey() throws IOException, GeneralSecurityException {
        if (SalesReportWriter.isBiometricEnabled(context)) {
            SecretKeySpec key;
            synchronized (SalesReportWriter.class) {
                key = SalesReportWriter.unlockedKey;
            }
            // A biometric session with no unlocked key fails here, and decryptPref then returns an
            // empty string.
            if (key == null) throw new GeneralSecurityException("locked");
            return key;
        }
        return getOrCreateKeystoreKey();
    }

    public void encryptStoredTokens() throws IOException, GeneralSecurityException {
        synchronized (lock) {
            // Moves the tokens from the biometric key back to a keystore key. Both tokens are
            // decrypted with the current key, re-encrypted, and the biometric entries are removed
            // in one commit. The move is refused while SalesReportWriter reports biometrics as
            // required.
            if (SalesReportWriter.isBiometricRequired(context)) throw new GeneralSecurityException();
            String token = decryptPref("token"), refresh = decryptPref("refresh");
            // An empty token means nothing is stored or it could not be decrypted, so the call
            // fails before writing.
            if (token.isEmpty()) throw new GeneralSecurityException();
            var editor = prefs.edit();
            var key = getOrCreateKeystoreKey();
            putEncryptedValue(editor, "token", token, key);
            if (!refresh.isEmpty()) putEncryptedValue(editor, "refresh", refresh, key);
            editor.remove("biometric_enabled")
                    .remove("biometric_key")
                    .remove("biometric_iv");
            if (!editor.commit()) throw new IOException();
            sessionVersion++;
            SalesReportWriter.onSessionReset();
        }
    }

    public void enableBiometricUnlock(byte[] key, String wrapped, String iv, int version, String expectedSession) throws IOException, GeneralSecurityException {
        synchronized (lock) {
            // The caller must pass the version and session id it read earlier. Any change in
            // between fails the call before anything is written.
            if (sessionVersion != version || !expectedSession.equals(prefs.getString("session_id", ""))) {
                throw new GeneralSecurityException();
            }
            String token = decryptPref("token"), refresh = decryptPref("refresh");
            if (token.isEmpty()) throw new GeneralSecurityException();
            var sessionKey = new SecretKeySpec(key, "AES");
            var editor = prefs.edit();
            // Tokens are re-encrypted under the supplied raw key. The wrapped key and its IV are
            // stored as given for later unlocks.
            putEncryptedValue(editor, "token", token, sessionKey);
            if (!refresh.isEmpty()) putEncryptedValue(editor, "refresh", refresh, sessionKey);
            editor.putBoolean("biometric_enabled", true)
                    .putString("biometric_key", wrapped)
                    .putString("biometric_iv", iv);
            if (!editor.commit()) throw new IOException();
            synchronized (SalesReportWriter.class) {
                // Set in memory so getSecretKey can return it right away.
                SalesReportWriter.unlockedKey = new SecretKeySpec(key, "AES");
            }
            sessionVersion++;
            try {
                var keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // Deleting the keystore key may fail silently. getOrCreateKeystoreKey makes a new
                // one when it is next needed.
                keyStore.deleteEntry("encp_mobile_session");
            } catch (Exception ignored) {
            }
        }
    }

    public boolean hasToken() {
        synchronized (lock) {
            // Only checks that a ciphertext is stored and does not decrypt it, so it stays true
            // while a session is locked.
            return !prefs.getString("token", "").isEmpty();
        }
    }

    public void lockSession() {
        synchronized (lock) {
            // Only biometric sessions are locked. MiscTask(1) is posted to the main thread after
            // SalesReportWriter.onSessionLocked runs.
            if (SalesReportWriter.isBiometricEnabled(context)) {
                sessionVersion++;
                SalesReportWriter.onSessionLocked();
                handler.post(new MiscTask(1));
            }
        }
    }

    public String decryptPref(String name) {
        try {
            var value = prefs.getString(name, "");
            if (!value.isEmpty()) {
                // Older entries kept the token IV under "iv".
                var iv = prefs.getString(name + "_iv", name.equals("token") ? prefs.getString("iv", "") : "");
                var cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // Uses a 128-bit GCM tag. A locked key or a tag mismatch returns an empty string,
                // the same as no stored value.
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
                return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public void enqueueRenewal(Runnable callback) {
        synchronized (lock) {
            // Each caller's callback is queued. Only the caller that finds no renewal running
            // starts the thread, and it does so outside the lock.
            pendingRenewals.add(new CallbackTask(5, this, callback));
            if (renewalRunning) return;
            renewalRunning = true;
        }
        new Thread(new SessionRefresher(this, 0), "encp-session-renewal").start();
    }

    // A renewal with nothing waiting on it: refreshes the token if due and syncs the cookie.
    public void refresh() {
        enqueueRenewal(() -> {});
    }


    public void storeAccessToken(String json) {
        synchronized (lock) {
            try {
                var response = new JSONObject(json);
                String access = response.getString("access_token");
                var payload = parseJwtPayload(access);
                String policy = payload.optString("session_policy");
                // A token whose session_policy is neither of these two values is ignored silently.
                if (!"android_refresh".equals(policy) && !"android_persistent".equals(policy))
                    return;
                String session = payload.getString("jti"), refresh = response.optString("refresh_token", "");
                // A refresh token must be exactly 43 URL-safe base64 characters, the unpadded
                // length of 32 bytes. Anything else drops the whole response.
                if (!refresh.isEmpty() && !refresh.matches("[A-Za-z0-9_-]{43}")) return;
                var editor = prefs.edit();
                // The jti claim identifies the session. The same session keeps the current key,
                // which may be the biometric one. A new session uses the keystore key and drops
                // the old refresh token and biometric data.
                boolean sameSession = session.equals(prefs.getString("session_id", ""));
                var key = sameSession ? getSecretKey() : getOrCreateKeystoreKey();
                if (!sameSession) {
                    editor.remove("refresh")
                            .remove("refresh_iv")
                            .remove("biometric_enabled")
                            .remove("biometric_iv")
                            .remove("biometric_key");
                }
                putEncryptedValue(editor, "token", access, key);
                editor.putString("session_id", session)
                        .remove("iv");
                if (!refresh.isEmpty()) putEncryptedValue(editor, "refresh", refresh, key);
                if (!sameSession) sessionVersion++;
                if (!editor.commit()) throw new IOException();
                if (!sameSession) SalesReportWriter.onSessionReset();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Stores an access token handed over by the portal page. It is wrapped as a token response,
     * so the same policy checks apply and no refresh token is stored.
     */
    public void saveToken(String token) {
        try {
            storeAccessToken(new JSONObject().put("access_token", token).toString());
        } catch (JSONException ignored) {
        }
    }

    public String getToken() {
        synchronized (lock) {
            // Empty when no token is stored or it cannot be decrypted, for example while a
            // biometric session is locked.
            return decryptPref("token");
        }
    }

    public void unlockWithBiometricKey(byte[] key, int version, String expectedSession)
            throws GeneralSecurityException {
        synchronized (lock) {
            // Applies the same stale check as enableBiometricUnlock and also requires biometric
            // mode. Only the in-memory key is set, and nothing is written to preferences.
            if (sessionVersion != version
                    || !expectedSession.equals(prefs.getString("session_id", ""))
                    || !SalesReportWriter.isBiometricEnabled(context)) {
                throw new GeneralSecurityException();
            }
            synchronized (SalesReportWriter.class) {
                SalesReportWriter.unlockedKey = new SecretKeySpec(key, "AES");
            }
            sessionVersion++;
        }
    }

}
