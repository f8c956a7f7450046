/*
 * Exposes native operations to the React Native JavaScript layer: session state, push token sync,
 * notification clearing, theme and language cookies, biometric enable and unlock, a filtered API
 * request proxy, portal navigation, invoice download, diagnostics and logout. Most @ReactMethod
 * entry points check their arguments, then hand a task object that holds this module and the
 * promise to the main-thread Handler, to the single io executor, or to ready(). Public static
 * bridge* methods forward to the private implementations so that code outside the class can reach
 * them. Network calls go through http(), which sends the stored session token as a cookie, and
 * prepareRequest compares SessionStore.getSessionVersion() before and after a request so a reply
 * from a replaced session is rejected.
 */
package net.galretro.encp;

import biometric.BiometricChecker;

import urls.UrlJoiner;

import results.BiometricResultCallback;

import app.nativebridge.NativeTask;

import auth.BiometricCryptoCallback;

import dispatch.DispatchRunnable;

import app.listeners.DeliveryStore;
import app.listeners.SalesReportWriter;
import app.listeners.SessionStore;
import app.listeners.UrlAllowlist;
import app.listeners.PromiseRunnable;
import app.listeners.ModulePromiseTask;
import app.listeners.PromiseDispatchTask;
import app.listeners.MiscTask;
import app.listeners.PushRefreshReceiver;
import app.listeners.ModuleTaskRunnable;

import factory.BiometricFactory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.CookieManager;

import compat.AndroidVersions;

import callbacks.PromiseCallback;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import activity.BiometricActivity;

import diagnostics.DiagnosticsReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

import requests.RequestTask;

import prefs.CameraSoundPrefs;

public final class ENCPNativeModule extends ReactContextBaseJavaModule {
    /**
     * One worker thread, so network and diagnostics jobs run one at a time in submission order;
     * invalidate() shuts it down.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Posts work to the UI thread, where activity launches, window flags, clipboard writes and
     * biometric prompts run.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Source of the session token used by requests, logout and camera-preference checks.
     */
    private final SessionStore store;
    /**
     * Registered in the constructor and unregistered in invalidate(); the field keeps the same
     * instance so unregistering matches it.
     */
    private final BroadcastReceiver pushRefresh;

    public ENCPNativeModule(ReactApplicationContext context) {
        super(context);
        
        this.pushRefresh = new PushRefreshReceiver(this);
        this.store = new SessionStore(context);
        // The action is prefixed with the app's package name, so it only matches broadcasts built
        // with that same prefix.
        String action = context.getPackageName() + ".PUSH_REFRESH";
        IntentFilter filter = new IntentFilter(action);
        // From API 33 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pushRefresh, filter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        // Older releases have no export flag, so registration instead requires senders to hold
        // this package-scoped permission.
        String permission = context.getPackageName() + ".INTERNAL_REFRESH";
        context.registerReceiver(pushRefresh, filter, permission, null);
    }

    @Override // com.facebook.react.bridge.NativeModule
    public String getName() {
        // JavaScript looks the module up under this name.
        return "ENCPNative";
    }

    /**
     * Empty because NativeEventEmitter on the JS side expects these two methods on any module that
     * emits events, as sessionChanged() does.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(double count) {
    }

    @Override // com.facebook.react.bridge.BaseJavaModule, com.facebook.react.bridge.NativeModule
    public void invalidate() {
        // unregisterReceiver throws if the receiver is already gone; the exception is swallowed so
        // the executor is still shut down.
        try {
            getReactApplicationContext().unregisterReceiver(pushRefresh);
        } catch (Exception e) {
        }
        // shutdownNow interrupts the running job and discards queued ones, so their promises are
        // never settled.
        io.shutdownNow();
        super.invalidate();
    }

    @ReactMethod
    public void session(Promise promise) {
        // Goes through ready() rather than running at once, with task tag 1.
        ready(new PromiseDispatchTask(this, promise, 1));
    }

    @ReactMethod
    public void clearAlerts(String identifiers, Promise promise) {
        try {
            // identifiers must be the text of a JSON array; a parse error or more than 1000
            // entries jumps to the catch, which rejects with E_POLICY.
            JSONArray ids = new JSONArray(identifiers);
            if (ids.length() > 1000) throw new Exception();
            // Passes false and the explicit id list; clear() calls the same method with true and a
            // null list.
            ENCPMessagingService.cancelNotifications(getReactApplicationContext(), false, ids, System.currentTimeMillis());
            promise.resolve(null);
        } catch (Exception ignored) {
            promise.reject("E_POLICY", "Daftar notifikasi tidak valid.");
        }
    }

    @ReactMethod
    public void syncPush(Promise promise) {
        ready(new PromiseDispatchTask(this, promise, 0));
    }

    @ReactMethod
    public void diagnostics(Promise promise) {
        // Queued directly on io, bypassing ready().
        io.execute(new PromiseDispatchTask(this, promise, 3));
    }

    @ReactMethod
    public void copyDiagnostics(String summary, Promise promise) {
        // A null summary or one longer than 2048 characters is rejected before anything is posted;
        // the clipboard write then happens on the main thread.
        if (summary == null || summary.length() > 2048) {
            promise.reject("E_POLICY", "Laporan tidak valid.");
        } else {
            main.post(new PromiseRunnable(this, summary, promise, 3));
        }
    }

    @ReactMethod
    public void biometricState(Promise promise) {
        WritableMap result = Arguments.createMap();
        // Computed synchronously on the calling thread; the stored flag and device capability are
        // reported separately, so "enabled" can be true while "available" is false.
        result.putBoolean("enabled", SalesReportWriter.isBiometricEnabled(getReactApplicationContext()));
        BiometricChecker checker = new BiometricChecker(new BiometricFactory(getReactApplicationContext(), 1));
        // A zero result from canAuthenticate(15) counts as available; applyBiometric uses the same
        // check before prompting.
        result.putBoolean("available", checker.canAuthenticate(15) == 0);
        promise.resolve(result);
    }

    @ReactMethod
    public void unlockSession(Promise promise) {
        // Posted to the main thread because unlockSessionInternal needs the current activity to
        // show a prompt.
        main.post(new PromiseDispatchTask(this, promise, 2));
    }

    @ReactMethod
    public void setLanguage(String language, Promise promise) {
        // Only three codes are accepted; a null language also fails the contains check and is
        // rejected.
        if (!Arrays.asList("id", "en", "zh").contains(language)) {
            promise.reject("E_POLICY", "Language is invalid.");
        } else {
            // Saved to the same preference file that language() reads, before the cookie update is
            // posted, so a later session() call already sees the new value.
            getReactApplicationContext().getSharedPreferences("encp_preferences", Context.MODE_PRIVATE).edit().putString("language", language).apply();
            main.post(new PromiseRunnable(this, language, promise, 0));
        }
    }

    @ReactMethod
    public void setCameraSound(String identity, boolean enabled, Promise promise) {
        // Deferred through ready(); setCameraSoundInternal later checks identity against the token
        // subject.
        ready(new ModulePromiseTask(this, identity, promise, enabled));
    }

    @ReactMethod
    public void cameraSound(String identity, Promise promise) {
        ready(new PromiseRunnable(this, identity, promise, 5));
    }

    @ReactMethod
    public void logout(Promise promise) {
        // The token is read before clear() wipes the local session so the server logout can still
        // authenticate with it; local state is cleared at once, whatever the network later does.
        String capturedToken = this.store.getToken();
        clear();
        io.execute(new PromiseRunnable(this, capturedToken, promise, 1));
    }

    @ReactMethod
    public void request(String method, String path, String jsonBody, Promise promise) {
        // Only relative API paths from a fixed set of GET/POST endpoints are forwarded
        rejected: {
            // Cheap textual rejections before URI parsing: nulls, paths over 2048 characters,
            // backslashes, fragments, dot segments and a leading "//", which URI would read as a
            // host.
            if (path == null || path.length() > 2048 || path.contains("\\") || path.contains("#") || path.contains("..")
                    || path.startsWith("//")) {
                break rejected;
            }
            try {
                URI uri = new URI(path);
                // Anything with a scheme or an authority is refused, so only a path relative to
                // the fixed portal base reaches http().
                if (uri.isAbsolute() || uri.getHost() != null) {
                    break rejected;
                }
                String rawPath = uri.getRawPath();
                String rawQuery = uri.getRawQuery();
                // Any percent-escape in the path is refused, so the raw path that is matched below
                // is exactly the path the server receives.
                if (rawPath.contains("%")) {
                    break rejected;
                }
                if ("GET".equals(method)) {
                    // GET is limited to exact members of UrlAllowlist.apiPaths or an invoice id of
                    // one to ten digits with no leading zero: "/api/billing/invoices/42" passes,
                    // "/api/billing/invoices/042" fails.
                    if (!UrlAllowlist.apiPaths.contains(rawPath) && !rawPath.matches("/api/billing/invoices/[1-9][0-9]{0,9}")) {
                        break rejected;
                    }
                    // A GET query is allowed only as exactly "refresh=true" on /api/billing/me, or
                    // "before=" on /api/notifications with a decoded value of 1 to 100 characters
                    // from the class: "before=abc123" passes; a literal "+" decodes to a space and
                    // fails, while "%2B" decodes to "+" and passes.
                    if (rawQuery != null
                            && (!rawPath.equals("/api/billing/me") || !rawQuery.equals("refresh=true"))
                            && (!rawPath.equals("/api/notifications") || !rawQuery.startsWith("before=")
                            || !URLDecoder.decode(rawQuery.substring(7), "UTF-8").matches("[0-9a-fA-FTtZz:.+_-]{1,100}"))) {
                        break rejected;
                    }
                } else {
                    // Every non-GET method must be POST, and POST may carry no query string at
                    // all.
                    if (!"POST".equals(method) || rawQuery != null) {
                        break rejected;
                    }
                    // POST targets are the visibility endpoint or a read marker whose id is
                    // exactly 36 hex digits or hyphens.
                    if (!rawPath.equals("/api/notifications/visibility")
                            && !rawPath.matches("/api/notifications/[0-9a-fA-F-]{36}/read")) {
                        break rejected;
                    }
                }
            } catch (Exception e) {
                // URISyntaxException, UnsupportedEncodingException and decode errors on a bad
                // escape all end in the same policy rejection.
                break rejected;
            }
            // A body is required even for GET, so callers must pass a string such as "" or "{}";
            // it is capped at 32768 characters.
            if (jsonBody == null || jsonBody.length() > 32768) {
                break rejected;
            }
            // Forwards the original path, with its query, not rawPath; the request itself is
            // deferred through ready().
            ready(new RequestTask(this, promise, method, path, jsonBody));
            return;
        }
        // Every break out of the block above lands here with a single E_POLICY rejection.
        promise.reject("E_POLICY", "Operasi tidak diizinkan.");
    }

    @ReactMethod
    public void openPortal(String path, boolean isNativeLogin, Promise promise) {
        // UrlAllowlist.isAllowedPath decides the path; the activity launch happens later on the
        // main thread.
        if (!UrlAllowlist.isAllowedPath(path)) {
            promise.reject("E_POLICY", "Tautan tidak diizinkan.");
        } else {
            main.post(new ModulePromiseTask(this, promise, isNativeLogin, path));
        }
    }

    @ReactMethod
    public void setBiometric(boolean enabled, Promise promise) {
        // Posted to the main thread because applyBiometric touches window flags and starts a
        // biometric prompt.
        main.post(new ModuleTaskRunnable(this, promise, enabled));
    }

    @ReactMethod
    public void setTheme(String theme, Promise promise) {
        // Stored in the "encp_native" file through prefs(), unlike language, which lives in
        // "encp_preferences".
        if (!Arrays.asList("light", "dark", "system").contains(theme)) {
            promise.reject("E_POLICY", "Tema tidak valid.");
        } else {
            prefs().edit().putString("theme", theme).apply();
            main.post(new PromiseRunnable(this, theme, promise, 4));
        }
    }

    @ReactMethod
    public void checkUpdate(Promise promise) {
        // Runs on the main thread because checkAppUpdate reads the current activity.
        main.post(new PromiseDispatchTask(this, promise, 5));
    }

    @ReactMethod
    public void saveInvoice(String invoiceId, Promise promise) {
        // Same id pattern as the invoice path accepted by request(): one to ten digits, no leading
        // zero.
        if (invoiceId == null || !invoiceId.matches("[1-9][0-9]{0,9}")) {
            promise.reject("E_POLICY", "Invoice tidak valid.");
        } else {
            main.post(new PromiseRunnable(promise, invoiceId, this));
        }
    }

    private void ready(Runnable operation) {
        // Wraps the operation in a DispatchRunnable tagged 2 and posts it to the main thread
        // instead of running it on the caller's thread.
        main.post(new DispatchRunnable(2, this, operation));
    }

    public static void bridgeRequest(ENCPNativeModule module, Promise promise, String method, String path, String jsonBody) { module.prepareRequest(promise, method, path, jsonBody); }
    private void prepareRequest(Promise promise, String method, String path, String jsonBody) {
        // The session version is captured first, so any change that happens while the request is
        // in flight is detected afterwards.
        int requestEpoch = SessionStore.getSessionVersion();
        String sessionToken = this.store.getToken();
        // The token is decoded locally and its exp claim is in seconds; with exp=1000 and
        // now=995500 ms, 1000 <= 995+5, so the request is refused before sending. A missing exp
        // reads as 0 and is always refused, and an unparsable token gives E_SESSION.
        if (!sessionToken.isEmpty()) {
            try {
                JSONObject claims = SessionStore.parseJwtPayload(sessionToken);
                long expiry = claims.optLong("exp", 0L);
                long now = System.currentTimeMillis();
                if (expiry <= (now / 1000) + 5) {
                    promise.reject("E_NETWORK", "Sesi belum dapat diperbarui. Coba kembali saat koneksi tersedia.");
                    return;
                }
            } catch (Exception e) {
                promise.reject("E_SESSION", "Silakan masuk kembali.");
                return;
            }
        }
        // No stored token means no request is made at all.
        if (sessionToken.isEmpty()) {
            promise.reject("E_SESSION", "Silakan masuk kembali.");
        } else {
            // The HTTP call runs on io, so requests from JS are handled one after another.
            io.execute(() -> {
                try {
                    ReadableMap result = this.http(method, path, jsonBody, sessionToken);
                    // A reply is dropped if the session version moved during the call, so a caller
                    // never receives data that belongs to a session that has since changed.
                    if (requestEpoch != SessionStore.getSessionVersion()) {
                        promise.reject("E_SESSION", "Sesi telah berubah.");
                        return;
                    }
                    // A 401 clears the whole local session; other statuses, including 4xx and 5xx,
                    // resolve normally with status and body for JS to handle.
                    if (result.getInt("status") == 401) {
                        clear();
                        promise.reject("E_SESSION", "Sesi berakhir. Silakan masuk kembali.");
                    } else {
                        promise.resolve(result);
                    }
                } catch (Exception e) {
                    // Covers IOException from http(), including the oversized-response error, and
                    // any failure while reading the result map.
                    promise.reject("E_NETWORK", "Koneksi belum tersedia. Coba kembali.");
                }
            });
        }
    }

    /**
     * Builds the URL from the fixed portal base plus the path via UrlJoiner and returns only the
     * status code and the body text, never headers.
     */
    private WritableMap http(String method, String path, String body, String token) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(UrlJoiner.join("https://portal.example", path));
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed; a 3xx status is handed back as the result.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            // The session token travels as a cookie header, not an Authorization header.
            connection.setRequestProperty("Cookie", "encp_token=" + token);
            connection.setRequestProperty("Origin", "https://portal.example");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Cache-Control", "no-store");
            connection.setRequestProperty("User-Agent", "ENCP-Android/1.8.30 ReactNative" + AndroidVersions.describe(Build.VERSION.SDK_INT));
            // Only non-GET requests write a body, so the DELETE in performLogout sends its JSON
            // body too.
            if (!"GET".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream stream = connection.getOutputStream()) {
                    stream.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and, for HTTP error statuses, returns instead of
            // throwing.
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null and
            // then leaves the body empty.
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String responseText = "";
            if (stream != null) {
                try (InputStream input = stream; ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        // The cap of 2097152 bytes (2 MiB) is checked before each write: with
                        // 2,090,000 bytes held, a further 8192-byte read makes 2,098,192, so the
                        // call throws instead of growing the buffer.
                        if (output.size() + read > 2097152) throw new IOException("large_response");
                        output.write(buffer, 0, read);
                    }
                    responseText = output.toString("UTF-8");
                }
            }
            WritableMap result = Arguments.createMap();
            result.putInt("status", status);
            result.putString("body", responseText);
            return result;
        } finally {
            // Disconnects on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    private void sessionChanged() {
        // Emitting needs a live JS instance; without one the session-change event is simply not
        // sent.
        if (getReactApplicationContext().hasActiveReactInstance()) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("encpSessionChanged", null);
        }
    }

    /**
     * True only when identity is non-empty and equals the "sub" claim of the current token; an
     * empty or malformed token throws inside the try and yields false.
     */
    private boolean cameraPreferenceUser(String identity) {
        try {
            if (identity != null && !identity.isEmpty()) {
                String tok = this.store.getToken();
                return identity.equals(SessionStore.parseJwtPayload(tok).optString("sub"));
            }
        } catch (Exception ignored) {}
        return false;
    }

    private void diagnosticsInternal(Promise promise) {
        try {
            // Called from a task queued on io, so building the report does not block the bridge.
            promise.resolve(DiagnosticsReport.build(getReactApplicationContext()));
        } catch (Exception e) {
            promise.reject("E_DIAGNOSTICS", "Pemeriksaan belum selesai.");
        }
    }

    private void copyDiagnosticsInternal(String text, Promise promise) {
        ClipboardManager clipboard = (ClipboardManager) getReactApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with the summary text as plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("Sample App diagnostics", text));
        promise.resolve(null);
    }

    private void onBiometricAuthResult(Activity activity, Promise promise, boolean success, String message) {
        if (success) {
            // On success FLAG_SECURE is set on the window, which blocks screenshots and screen
            // recording, before the promise resolves and the session-change event fires.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            promise.resolve(message);
            sessionChanged();
        } else {
            promise.reject("E_BIOMETRIC", message);
        }
    }

    private void applyBiometric(Promise promise, boolean enabled) {
        Activity current = getCurrentActivity();
        // Only a BiometricActivity can host the prompt; any other or missing activity is rejected.
        if (!(current instanceof BiometricActivity)) {
            promise.reject("E_ACTIVITY", "Kembali ke beranda aplikasi.");
            return;
        }
        if (!enabled) {
            try {
                // Disabling re-stores the tokens through encryptStoredTokens and lifts
                // FLAG_SECURE; if that throws, the flag stays and the promise rejects.
                this.store.encryptStoredTokens();
                current.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                promise.resolve("Masuk biometrik dinonaktifkan.");
                sessionChanged();
            } catch (Exception ignored) {
                promise.reject("E_BIOMETRIC", "Buka sesi terlebih dahulu atau masuk kembali dengan kata sandi.");
            }
            return;
        }

        BiometricActivity activity = (BiometricActivity) current;
        BiometricResultCallback resultCallback = new BiometricResultCallback(this, activity, promise, 1);

        // Already enabled is reported as success without prompting again.
        if (SalesReportWriter.isBiometricEnabled(activity)) {
            resultCallback.onResult("Biometrik sudah aktif.", true);
            return;
        }

        BiometricChecker checker = new BiometricChecker(new BiometricFactory(activity, 1));
        if (checker.canAuthenticate(15) != 0) {
            resultCallback.onResult("Biometrik kuat belum tersedia. Daftarkan sidik jari atau biometrik yang didukung melalui pengaturan keamanan HP.", false);
            return;
        }

        // The epoch and session id are captured before the prompt and passed to
        // BiometricCryptoCallback along with a fresh SessionStore for this activity.
        SessionStore sessionStore = new SessionStore(activity);
        SharedPreferences pref = activity.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE);
        String sessionId = pref.getString("session_id", "");
        int epoch = SessionStore.getSessionVersion();

        try {
            // The cipher is initialized before the prompt so it can be handed to authenticate;
            // failure to get the key or to initialize it ends in the catch without any prompt.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, SalesReportWriter.getKey(true));
            SalesReportWriter.authenticate(activity, cipher, "Aktifkan masuk biometrik", new BiometricCryptoCallback(resultCallback, epoch, sessionStore, sessionId, activity, 2));
        } catch (Exception keyError) {
            resultCallback.onResult("Biometrik belum dapat digunakan pada HP ini.", false);
        }
    }

    /* Unlock Session */
    private static void unlockSessionResult(Promise promise, boolean success, String message) {
        // A successful unlock resolves with null, not with the message; a failure rejects with the
        // message under E_BIOMETRIC.
        if (success) {
            promise.resolve(null);
        } else {
            promise.reject("E_BIOMETRIC", message);
        }
    }

    private void unlockSessionInternal(Promise promise) {
        Activity current = getCurrentActivity();
        if (!(current instanceof BiometricActivity)) {
            promise.reject("E_ACTIVITY", "Kembali ke beranda aplikasi.");
            return;
        }
        BiometricActivity activity = (BiometricActivity) current;
        
        PromiseCallback callback = new PromiseCallback(8, promise);

        // An unlocked session resolves at once through the callback with an empty message and no
        // prompt.
        if (!SalesReportWriter.isLocked(activity)) {
            callback.onResult("", true);
            return;
        }

        SessionStore sessionStore = new SessionStore(activity);
        int epoch = SessionStore.getSessionVersion();
        SharedPreferences pref = activity.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE);
        String sessionId = pref.getString("session_id", "");

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV saved when biometrics were enabled is read back from the "biometric_iv"
            // preference in Base64.
            String ivBase64 = activity.getSharedPreferences("encp_mobile_session", Context.MODE_PRIVATE).getString("biometric_iv", "");
            // Decryption needs the same key and IV, with a 128-bit GCM tag; a failed decode, a
            // missing key or an invalidated key throws and is reported through the catch.
            cipher.init(Cipher.DECRYPT_MODE, SalesReportWriter.getKey(false), new GCMParameterSpec(128, Base64.decode(ivBase64, Base64.NO_WRAP)));
            SalesReportWriter.authenticate(activity, cipher, "Buka Sample App", new BiometricCryptoCallback(callback, epoch, sessionStore, sessionId, activity, 1));
        } catch (Exception keyError) {
            callback.onResult("Biometrik berubah atau tidak tersedia. Gunakan kata sandi untuk masuk kembali.", false);
        }
    }

    public static void bridgeUnlockSessionResult(Promise promise, boolean success, String message) { unlockSessionResult(promise, success, message); }

    private SharedPreferences prefs() {
        // Backing file for theme and pending_path, separate from the language and session files.
        return getReactApplicationContext().getSharedPreferences("encp_native", Context.MODE_PRIVATE);
    }

    public static void bridgeSession(ENCPNativeModule module, Promise promise) { module.sessionInternal(promise); }
    private void sessionInternal(Promise promise) {
        WritableMap state = Arguments.createMap();
        // Reports the stored session as active whenever a token exists, even while it is locked.
        state.putBoolean("active", this.store.hasToken());
        state.putBoolean("locked", SalesReportWriter.isLocked(getReactApplicationContext()));
        state.putString("language", language());
        // Reading session state also rewrites the language and theme cookies, so the WebView
        // matches the native settings.
        languageCookie(language());
        int epoch = SessionStore.getSessionVersion();
        // The epoch is sent to JS as a string.
        state.putString("epoch", Integer.toString(epoch));
        state.putString("theme", prefs().getString("theme", "system"));
        themeCookie(prefs().getString("theme", "system"));
        state.putString("version", "1.8.30");
        // pending_path is consumed here: read, then removed, so only the first session() call
        // after it is set sees it; later calls get "".
        String pending = prefs().getString("pending_path", "");
        prefs().edit().remove("pending_path").apply();
        state.putString("pendingPath", pending);
        promise.resolve(state);
    }

    private String language() {
        // Any stored value outside the three supported codes falls back to "id", as does a missing
        // one.
        String stored = getReactApplicationContext().getSharedPreferences("encp_preferences", Context.MODE_PRIVATE).getString("language", "id");
        if (Arrays.asList("id", "en", "zh").contains(stored)) {
            return stored;
        }
        return "id";
    }

    public static void bridgeSetLanguage(Promise promise, String language, ENCPNativeModule module) { module.applyLanguage(language, promise); }
    private void applyLanguage(String language, Promise promise) {
        languageCookie(language);
        promise.resolve(null);
    }

    private void languageCookie(String language) {
        // Max-Age 31536000 is 365 days in seconds; flush() writes the cookie store to disk right
        // away.
        CookieManager.getInstance().setCookie("https://portal.example", "encp-language=" + language + "; Path=/; Max-Age=31536000; SameSite=Lax; Secure");
        CookieManager.getInstance().flush();
    }

    public static void bridgeSetTheme(Promise promise, String theme, ENCPNativeModule module) { module.applyThemeSetting(theme, promise); }
    private void applyThemeSetting(String theme, Promise promise) {
        themeCookie(theme);
        promise.resolve(null);
    }

    private void themeCookie(String theme) {
        // "system" is resolved to light or dark from the current night mode at call time; the
        // cookie only changes on the next call, not when the system mode changes.
        String val = theme;
        if ("system".equals(theme)) {
            Configuration cfg = getReactApplicationContext().getResources().getConfiguration();
            int uiMode = cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                val = "dark";
            } else {
                val = "light";
            }
        }
        CookieManager.getInstance().setCookie("https://portal.example", "encp-theme=" + val + "; Path=/; Max-Age=31536000; SameSite=Lax; Secure");
        CookieManager.getInstance().flush();
    }

    /**
     * bridgeSyncPush queues a tag-4 task on io through syncPushInternal, while bridgeSyncPushNow
     * runs the sync work directly.
     */
    public static void bridgeSyncPush(ENCPNativeModule module, Promise promise) { module.syncPushInternal(promise); }
    private void syncPushNowInternal(Promise promise) {
        String tok = this.store.getToken();
        // Without a session there is nothing to sync, and the promise resolves quietly.
        if (tok.isEmpty()) {
            promise.resolve(null);
            return;
        }
        try {
            String fcmToken = getReactApplicationContext().getSharedPreferences("encp_push", Context.MODE_PRIVATE).getString("token", "");
            // The device is registered only when a push token is stored; the HTTP status is
            // ignored, so only an exception counts as failure.
            if (!fcmToken.isEmpty()) {
                JSONObject body = new JSONObject().put("token", fcmToken).put("platform", "android").put("app_version", "1.8.30").put("language", language()).put("device_name", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
                this.http("POST", "/api/mobile/devices", body.toString(), tok);
            }
            // Receipts are synced even when no push token is stored.
            DeliveryStore.syncReceipts(getReactApplicationContext());
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("E_NETWORK", "Sinkronisasi notifikasi tertunda.");
        }
    }

    public static void bridgeSyncPushNow(ENCPNativeModule module, Promise promise) { module.syncPushNowInternal(promise); }
    private void syncPushInternal(Promise promise) {
        io.execute(new PromiseDispatchTask(this, promise, 4));
    }

    public static void bridgeUnlockSession(ENCPNativeModule module, Promise promise) { module.unlockSessionInternal(promise); }

    public static void bridgeBiometricResult(ENCPNativeModule module, BiometricActivity activity, Promise promise, boolean success, String message) { module.onBiometricAuthResult(activity, promise, success, message); }

    public static void bridgeReady(ENCPNativeModule module, Runnable operation) { module.runWhenReady(operation); }
    /**
     * Hands the operation to the session store's renewal queue instead of running it directly.
     */
    private void runWhenReady(Runnable operation) { store.enqueueRenewal(operation); }

    public static void bridgeLogout(Promise promise, String capturedToken, ENCPNativeModule module) { module.performLogout(capturedToken, promise); }
    private void performLogout(String capturedToken, Promise promise) {
        try {
            if (!capturedToken.isEmpty()) {
                SharedPreferences pref = getReactApplicationContext().getSharedPreferences("encp_push", Context.MODE_PRIVATE);
                String fcmToken = pref.getString("token", "");
                if (!fcmToken.isEmpty()) {
                    // A failed device deletion is ignored on its own, so the logout call below is
                    // still attempted.
                    try {
                        JSONObject body = new JSONObject().put("token", fcmToken);
                        http("DELETE", "/api/mobile/devices", body.toString(), capturedToken);
                    } catch (Exception ignored) {}
                }
                http("POST", "/api/auth/logout", "{}", capturedToken);
            }
        } catch (Exception ignored) {
        } finally {
            // The promise always resolves, whether or not the server calls succeeded.
            promise.resolve(null);
        }
    }

    public static void bridgeSaveInvoice(Promise promise, String invoiceId, ENCPNativeModule module) { module.saveInvoiceInternal(promise, invoiceId); }
    private void saveInvoiceInternal(Promise promise, String invoiceId) {
        Activity activity = getCurrentActivity();
        // Downloads need NativeHomeActivity, which holds the single pending-download promise.
        if (!(activity instanceof NativeHomeActivity)) {
            promise.reject("E_ACTIVITY", "Aplikasi belum aktif.");
            return;
        }
        NativeHomeActivity home = (NativeHomeActivity) activity;
        // Only one download at a time: a second request rejects with E_BUSY while pendingPromise
        // is set.
        if (home.pendingPromise != null) {
            promise.reject("E_BUSY", "Selesaikan unduhan sebelumnya.");
            return;
        }
        home.pendingPromise = promise;
        SessionStore sessionStore = new SessionStore(home);
        // The promise is stored on the activity before the task is queued through a fresh
        // SessionStore's renewal queue.
        sessionStore.enqueueRenewal(new NativeTask(home, sessionStore, promise, invoiceId));
    }

    public static void bridgeCheckUpdate(ENCPNativeModule module, Promise promise) { module.checkAppUpdate(promise); }
    private void checkAppUpdate(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity instanceof NativeHomeActivity) {
            NativeHomeActivity home = (NativeHomeActivity) activity;
            // Resolves even when no update helper exists, so JS cannot tell whether a check
            // actually ran.
            if (home.appUpdateHelper != null) {
                home.appUpdateHelper.checkForUpdate(true);
            }
            promise.resolve(null);
        } else {
            promise.reject("E_ACTIVITY", "Kembali ke beranda aplikasi.");
        }
    }

    public static void bridgeOpenPortal(ENCPNativeModule module, Promise promise, boolean isNativeLogin, String path) { module.openPortalInternal(promise, isNativeLogin, path); }
    private void openPortalInternal(Promise promise, boolean isNativeLogin, String path) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_ACTIVITY", "Aplikasi belum aktif.");
            return;
        }
        // A locked session may not open any portal page until it is unlocked.
        if (SalesReportWriter.isLocked(getReactApplicationContext())) {
            promise.reject("E_SESSION", "Buka sesi dengan biometrik terlebih dahulu.");
            return;
        }
        // "/gps-photo" opens the native camera screen directly, except on the native-login flow.
        if (!isNativeLogin && "/gps-photo".equals(path)) {
            activity.startActivity(new Intent(activity, NativeGpsCameraActivity.class));
            promise.resolve(null);
            return;
        }
        // Cookies are refreshed before the WebView activity starts, so the first page load uses
        // the current theme and language.
        themeCookie(prefs().getString("theme", "system"));
        languageCookie(language());

        // The native-login flag picks MainActivity and sets native_login_only; otherwise
        // NativePortalActivity is opened with native_portal set, and the url is the portal base
        // plus path.
        Intent intent = new Intent(activity, isNativeLogin ? MainActivity.class : NativePortalActivity.class)
            .putExtra("url", "https://portal.example" + path)
            .putExtra("native_login_only", isNativeLogin)
            .putExtra("native_portal", !isNativeLogin);
        activity.startActivity(intent);
        promise.resolve(null);
    }

    public static void bridgeDiagnostics(ENCPNativeModule module, Promise promise) { module.diagnosticsInternal(promise); }
    public static void bridgeCopyDiagnostics(Promise promise, String text, ENCPNativeModule module) { module.copyDiagnosticsInternal(text, promise); }

    public static void bridgeSetBiometric(ENCPNativeModule module, Promise promise, boolean enabled) { module.applyBiometric(promise, enabled); }

    public static void bridgeSetCameraSound(ENCPNativeModule module, Promise promise, boolean enabled, String identity) { module.setCameraSoundInternal(identity, promise, enabled); }
    private void setCameraSoundInternal(String identity, Promise promise, boolean enabled) {
        // The caller's identity must match the token subject, so one account cannot change another
        // account's setting.
        if (!cameraPreferenceUser(identity)) {
            promise.reject("E_SESSION", "Sesi telah berubah.");
            return;
        }
        CameraSoundPrefs.setShutterSoundEnabled(getReactApplicationContext(), identity, enabled);
        promise.resolve(enabled);
    }

    public static void bridgeCameraSound(Promise promise, String identity, ENCPNativeModule module) { module.cameraSoundInternal(identity, promise); }
    private void cameraSoundInternal(String identity, Promise promise) {
        if (!cameraPreferenceUser(identity)) {
            promise.reject("E_SESSION", "Sesi telah berubah.");
            return;
        }
        // Reads the setting stored under that identity, after the same subject check as the
        // setter.
        promise.resolve(CameraSoundPrefs.isShutterSoundEnabled(getReactApplicationContext(), identity));
    }

    /* Clear session */
    private void clear() {
        // The order matters: the session is wiped first, receipts are committed synchronously,
        // then all notifications are cancelled (true with a null list) and a MiscTask tagged 0 is
        // posted to the main thread.
        store.clearSession();
        getReactApplicationContext().getSharedPreferences("encp_receipts", Context.MODE_PRIVATE).edit().clear().commit();
        ENCPMessagingService.cancelNotifications(getReactApplicationContext(), true, null, System.currentTimeMillis());
        main.post(new MiscTask(0));
    }

    public static void bridgeClearCookies() { clearCookieStore(); }
    private static void clearCookieStore() {
        // Removes every WebView cookie, including the language and theme cookies, until the next
        // session() or openPortal call writes them again.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
