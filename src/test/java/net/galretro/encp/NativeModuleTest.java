/*
 * Calls ENCPNativeModule the way the JavaScript side does. Each test launches NativeHomeActivity,
 * takes the module from the React host, passes a Promise to one method and pumps the main looper
 * until it settles. Results are checked through stored preferences, CookieManager cookies for the
 * portal origin, started intents, notifications, the clipboard, and the requests the portal server
 * recorded. Refusals are compared by code and message: E_POLICY for input outside the allowed
 * values or paths, E_SESSION for a missing, revoked or changed session, and E_NETWORK for a failed
 * renewal or connection. Tests that sign in do so after start(), so the per-test reset has already
 * run and is not repeated.
 */
package net.galretro.encp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NativeModuleTest {
    NativeApplication app;
    NativeHomeActivity home;
    ENCPNativeModule module;
    PortalServer portal;

    /** The app as the JS finds it: the launcher started, the module from the React host. */
    @Before
    public void start() {
        // Called before the launcher starts, so server, key store and statics are reset before the
        // app reads any of them.
        portal = Harness.portal();
        app = (NativeApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(NativeHomeActivity.class, launch).setup().get();
        // Looked up under the name the module was registered with, once the launcher's setup() has
        // run.
        module = (ENCPNativeModule) app.reactHost.j.modules.get("ENCPNative");
    }

    /**
     * Five seconds of main-looper pumping; a promise still open after that fails the test.
     */
    static Promise settle(Promise p) throws InterruptedException {
        assertTrue("promise did not settle", Harness.settle(p, 5000));
        return p;
    }

    /**
     * On a rejection, the failure message shows its code and message instead of a bare false.
     */
    static Map<String, Object> map(Promise p) throws InterruptedException {
        settle(p);
        assertTrue(p.code + " " + p.message, p.resolved);
        return ((ReadableMap) p.value).toHashMap();
    }

    /**
     * The value goes into the failure message, so an unexpected resolve shows what it returned.
     */
    static void rejected(Promise p, String code, String message) throws InterruptedException {
        settle(p);
        assertEquals(p.value + "", code, p.code);
        assertEquals(message, p.message);
    }

    /**
     * Any method taking the Promise last fits, as a method reference such as module::session or a
     * lambda.
     */
    static Promise call(java.util.function.Consumer<Promise> method) throws InterruptedException {
        Promise p = new Promise();
        method.accept(p);
        return settle(p);
    }

    static String cookies() {
        return CookieManager.getInstance().getCookie("https://portal.example");
    }

    @Test
    public void sessionReportsStateAndHandsOutPendingPathOnce() throws Exception {
        // Written before the first call: the session report must echo these stored settings and
        // hand out the pending path.
        app.getSharedPreferences("encp_native", 0).edit().putString("pending_path", "/billing").putString("theme", "dark").apply();
        app.getSharedPreferences("encp_preferences", 0).edit().putString("language", "en").apply();
        Map<String, Object> s = map(call(module::session));
        assertEquals(false, s.get("active"));
        assertEquals(false, s.get("locked"));
        assertEquals("en", s.get("language"));
        assertEquals("dark", s.get("theme"));
        assertEquals("1.8.30", s.get("version"));
        assertEquals("/billing", s.get("pendingPath"));
        // Asking for the session also writes language and theme cookies for the portal origin.
        assertTrue(cookies(), cookies().contains("encp-language=en") && cookies().contains("encp-theme=dark"));
        // The pending path is handed out once; a second session call finds none left.
        assertEquals("", map(call(module::session)).get("pendingPath"));
    }

    @Test
    @Config(qualifiers = "night")
    public void setLanguageAndThemeStoreAndWriteCookies() throws Exception {
        Promise lang = new Promise(), theme = new Promise();
        module.setLanguage("zh", lang);
        // Both calls are made before waiting on either.
        module.setTheme("system", theme);
        settle(lang);
        settle(theme);
        assertTrue(lang.resolved && theme.resolved);
        // The preference keeps "system" as given, while the cookie carries the resolved value.
        assertEquals("zh", app.getSharedPreferences("encp_preferences", 0).getString("language", ""));
        assertEquals("system", app.getSharedPreferences("encp_native", 0).getString("theme", ""));
        // "system" is resolved by the night mode in effect.
        assertTrue(cookies(), cookies().contains("encp-language=zh") && cookies().contains("encp-theme=dark"));
    }

    @Test
    public void settingsOutsideTheListsAreRefused() throws Exception {
        // Null, an unlisted language and an upper-case form are all refused, so the language check
        // is case-sensitive.
        for (String value : new String[] {null, "fr", "ID"}) {
            rejected(call(q -> module.setLanguage(value, q)), "E_POLICY", "Language is invalid.");
        }
        rejected(call(q -> module.setTheme("blue", q)), "E_POLICY", "Tema tidak valid.");
        // A refusal stores nothing in either preference file.
        assertFalse(app.getSharedPreferences("encp_preferences", 0).contains("language"));
        assertFalse(app.getSharedPreferences("encp_native", 0).contains("theme"));
    }

    /**
     * Delivers one push with a delivery_id and a title to a newly created messaging service; the
     * alert tests find the notification tagged with that id.
     */
    void push(String deliveryId) {
        Bundle data = new Bundle();
        data.putString("delivery_id", deliveryId);
        data.putString("title", "Tagihan");
        Robolectric.buildService(ENCPMessagingService.class).create().get().c(new f5.r_2(data));
    }

    @Test
    public void clearAlertsCancelsTheListedNotifications() throws Exception {
        // Granted first so the pushes can post notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String a = "11111111-1111-1111-1111-111111111111", b = "22222222-2222-2222-2222-222222222222";
        push(a);
        push(b);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(2, nm.getActiveNotifications().length);
        // A JSON array of delivery ids: only the listed one is cancelled, and the other stays
        // active under its own tag.
        assertTrue(call(q -> module.clearAlerts("[\"" + a + "\"]", q)).resolved);
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals(b, nm.getActiveNotifications()[0].getTag());
    }

    @Test
    public void clearAlertsRefusesBadLists() throws Exception {
        // Text that is not JSON, an object instead of an array, an array of 1001 numbers and null
        // all get the same refusal.
        for (String ids : new String[] {"not json", "{\"a\":1}", "[" + "1,".repeat(1000) + "1]", null}) {
            rejected(call(q -> module.clearAlerts(ids, q)), "E_POLICY", "Daftar notifikasi tidak valid.");
        }
    }

    @Test
    public void diagnosticsReportsTheAppStateAndCopiesTheSummary() throws Exception {
        // A stored push token is what diagnostics reports as pushRegistered.
        app.getSharedPreferences("encp_push", 0).edit().putString("token", "fcm-1").apply();
        Map<String, Object> report = map(call(module::diagnostics));
        assertEquals("1.8.30", report.get("appVersion"));
        assertEquals(false, report.get("sessionActive"));
        assertEquals(true, report.get("pushRegistered"));
        assertTrue(call(q -> module.copyDiagnostics("ENCP 1.8.30, sesi: tidak aktif", q)).resolved);
        ClipboardManager clip = app.getSystemService(ClipboardManager.class);
        assertEquals("ENCP 1.8.30, sesi: tidak aktif", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Sample App diagnostics", clip.getPrimaryClip().getDescription().getLabel().toString());
    }

    @Test
    public void copyDiagnosticsRefusesNullOrOversizedSummaries() throws Exception {
        // A 2049-character summary is refused like null, and the clipboard is left empty.
        for (String summary : new String[] {null, "x".repeat(2049)}) {
            rejected(call(q -> module.copyDiagnostics(summary, q)), "E_POLICY", "Laporan tidak valid.");
        }
        assertNull(app.getSystemService(ClipboardManager.class).getPrimaryClip());
    }

    @Test
    public void openPortalStartsThePortalCameraOrLogin() throws Exception {
        // An ordinary path with loginOnly false opens NativePortalActivity on the portal url; with
        // no stored settings, the cookies carry the light theme and the id language.
        assertTrue(call(q -> module.openPortal("/billing", false, q)).resolved);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NativePortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://portal.example/billing", started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("native_portal", false));
        assertFalse(started.getBooleanExtra("native_login_only", true));
        assertTrue(cookies(), cookies().contains("encp-theme=light") && cookies().contains("encp-language=id"));

        // loginOnly true sends the same path to MainActivity in login-only mode instead.
        assertTrue(call(q -> module.openPortal("/billing", true, q)).resolved);
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("native_login_only", false));

        // The camera path opens the camera screen itself, with no url extra.
        assertTrue(call(q -> module.openPortal("/gps-photo", false, q)).resolved);
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(NativeGpsCameraActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("url"));
    }

    @Test
    public void openPortalRefusesPathsOutsideTheAllowlist() throws Exception {
        // Null, an absolute url on another host, an unlisted path and a listed path with a query
        // are all refused, and nothing is started.
        for (String path : new String[] {null, "https://evil.example/", "/admin", "/sales?id=5"}) {
            rejected(call(q -> module.openPortal(path, false, q)), "E_POLICY", "Tautan tidak diizinkan.");
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void requestRefusesPathsQueriesMethodsAndBodiesOutsideTheRules() throws Exception {
        // Each row is method, path, body. Refused rows cover null or over-long paths, backslashes,
        // fragments, dot segments, protocol-relative and absolute forms, percent-encoded letters,
        // unlisted paths, an invoice id with a leading zero, queries not allowed on that path or
        // badly encoded, wrong methods, a null body, and a body of 32769 characters.
        String[][] refused = {
            {"GET", null, ""}, {"GET", "/api/auth/me/" + "a".repeat(2048), ""}, {"GET", "/api\\auth/me", ""},
            {"GET", "/api/auth/me#x", ""}, {"GET", "/api/billing/../auth/me", ""}, {"GET", "//portal.example/api/auth/me", ""},
            {"GET", "https://portal.example/api/auth/me", ""}, {"GET", "/api/auth/%6De", ""}, {"GET", "/api/admin", ""},
            {"GET", "/api/billing/invoices/042", ""},
            {"GET", "/api/auth/me?refresh=true", ""}, {"GET", "/api/billing/me?refresh=1", ""},
            {"GET", "/api/notifications?before=a+b", ""},
            {"GET", "/api/notifications?before=%zz", ""}, {"DELETE", "/api/notifications/visibility", "{}"},
            {"POST", "/api/notifications/visibility?x=1", "{}"}, {"POST", "/api/auth/me", "{}"},
            {"POST", "/api/notifications/1234/read", "{}"}, {"GET", "/api/auth/me", null},
            {"POST", "/api/notifications/visibility", "x".repeat(32769)},
        };
        for (String[] r : refused) {
            rejected(call(q -> module.request(r[0], r[1], r[2], q)), "E_POLICY", "Operasi tidak diizinkan.");
        }
        // These pass the rules; with no session they stop at the session check.
        String[][] allowed = {
            {"GET", "/api/auth/me", ""}, {"GET", "/api/billing/invoices/4294967295", ""},
            {"GET", "/api/billing/me?refresh=true", ""}, {"GET", "/api/notifications?before=2026-12-15T10%3A00%3A00.5%2B07%3A00", ""},
            {"POST", "/api/notifications/visibility", "{}"}, {"POST", "/api/notifications/0f8fad5b-d9cb-469f-a165-70867728950e/read", ""},
        };
        // 4294967295 without a leading zero passes as an invoice id, refresh=true passes on
        // billing but not on auth, and the read endpoint takes a UUID with an empty body.
        for (String[] r : allowed) {
            rejected(call(q -> module.request(r[0], r[1], r[2], q)), "E_SESSION", "Silakan masuk kembali.");
        }
    }

    @Test
    public void readyRefreshesANearlyExpiredTokenBeforeTheCall() throws Exception {
        // A 30-second token lifetime counts as nearly expired, so session() renews before
        // reporting.
        portal.accessTtlSeconds = 30;
        PortalServer.Session s = Harness.signIn();
        String first = s.refreshToken;
        assertEquals(true, map(call(module::session)).get("active"));
        assertEquals(1, portal.count("/api/mobile/session/refresh"));
        // The first renewal sent the refresh token issued at sign-in.
        assertEquals(first, portal.last("/api/mobile/session/refresh").json().getString("refresh_token"));
        // The rotated refresh token was stored: the next renewal sends it (a reused one would revoke the session).
        assertEquals(true, map(call(module::session)).get("active"));
        assertEquals(2, portal.count("/api/mobile/session/refresh"));
        assertFalse(s.revoked);
        assertTrue(cookies(), cookies().contains("encp_token=" + s.accessToken));
    }

    @Test
    public void aRefusedRefreshClearsTheSession() throws Exception {
        // The renewal of a revoked near-expiry token fails, so session() reports inactive and the
        // token cookie is gone.
        portal.accessTtlSeconds = 30;
        PortalServer.Session s = Harness.signIn();
        portal.revoke(s.jti);
        assertEquals(false, map(call(module::session)).get("active"));
        assertFalse(cookies(), cookies().contains(s.accessToken));
    }

    @Test
    public void requestCallsTheServerWithTheSessionCookie() throws Exception {
        PortalServer.Session s = Harness.signIn();
        Map<String, Object> r = map(call(p -> module.request("GET", "/api/auth/me", "", p)));
        assertEquals(200, r.get("status"));
        assertTrue((String) r.get("body"), ((String) r.get("body")).contains(s.userId));
        PortalServer.Request seen = portal.last("/api/auth/me");
        // The request carries the token cookie and the portal Origin, a header the harness lets
        // through the JDK connection.
        assertTrue(seen.headers.get("cookie").contains("encp_token=" + s.accessToken));
        assertEquals("https://portal.example", seen.headers.get("origin"));
        PortalServer.Notice notice = portal.notifications.get(0);
        // The read endpoint is called with the first notice's id, and the server marks that notice
        // read.
        assertEquals(200, map(call(p -> module.request("POST", "/api/notifications/" + notice.id + "/read", "{}", p))).get("status"));
        assertTrue(notice.read);
    }

    @Test
    public void requestRejectsAsWrittenOnSessionAndNetworkFailures() throws Exception {
        PortalServer.Session s = Harness.signIn();
        // Revoked with a long-lived token: the server's refusal yields E_SESSION and ends the
        // local session.
        portal.revoke(s.jti);
        rejected(call(p -> module.request("GET", "/api/auth/me", "", p)), "E_SESSION", "Sesi berakhir. Silakan masuk kembali.");
        assertEquals(false, map(call(module::session)).get("active"));
        // A token about to expire that cannot be refreshed.
        portal.accessTtlSeconds = 3;
        Harness.signIn();
        // A 3-second lifetime forces a renewal before the call, and the forced 503 turns it into
        // E_NETWORK with the renewal message.
        portal.forcedStatus.put("/api/mobile/session/refresh", 503);
        rejected(call(p -> module.request("GET", "/api/auth/me", "", p)), "E_NETWORK",
                "Sesi belum dapat diperbarui. Coba kembali saat koneksi tersedia.");
        portal.accessTtlSeconds = 3600;
        Harness.signIn();
        // A dropped connection to the endpoint gives the plain connection message.
        portal.dropped.add("/api/auth/me");
        rejected(call(p -> module.request("GET", "/api/auth/me", "", p)), "E_NETWORK", "Koneksi belum tersedia. Coba kembali.");
        portal.dropped.clear();
        // The session changes while the call is on its way: its answer is dropped.
        CountDownLatch held = new CountDownLatch(1);
        portal.hold.put("/api/auth/me", held);
        int sent = portal.count("/api/auth/me");
        Promise p = new Promise();
        module.request("GET", "/api/auth/me", "", p);
        // Pumps the main looper in 10 ms steps, up to 500, until the server has received the held
        // request, so the user change below happens while the request is in flight.
        for (int i = 0; i < 500 && portal.count("/api/auth/me") == sent; i++) Harness.settle(new Promise(), 10);
        Harness.signIn("u-2002", "android_refresh");
        held.countDown();
        rejected(p, "E_SESSION", "Sesi telah berubah.");
    }

    @Test
    public void logoutClearsAtOnceAndTellsTheServerWithTheTokenReadBefore() throws Exception {
        PortalServer.Session s = Harness.signIn();
        app.getSharedPreferences("encp_push", 0).edit().putString("token", "fcm-1").apply();
        app.getSharedPreferences("encp_receipts", 0).edit().putString("r-1", s.userId).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push("11111111-1111-1111-1111-111111111111");
        map(call(module::session));
        Promise p = new Promise();
        // Not awaited: the checks below run before the promise settles, so local clearing has to
        // happen synchronously inside logout.
        module.logout(p);
        // Local state is gone before the server calls.
        assertFalse(app.getSharedPreferences("encp_mobile_session", 0).contains("token"));
        assertTrue(app.getSharedPreferences("encp_receipts", 0).getAll().isEmpty());
        assertEquals(0, app.getSystemService(NotificationManager.class).getActiveNotifications().length);
        assertTrue(settle(p).resolved);
        // The server calls still carry the access token read before the local clear, and the
        // device registration is deleted.
        assertTrue(portal.last("/api/auth/logout").headers.get("cookie").contains(s.accessToken));
        assertEquals("DELETE", portal.last("/api/mobile/devices").method);
        assertTrue(portal.sessions.get(s.jti).revoked);
        assertEquals(false, map(call(module::session)).get("active"));
    }

    @Test
    public void syncPushRegistersTheDeviceAndSyncsReceipts() throws Exception {
        PortalServer.Session s = Harness.signIn();
        app.getSharedPreferences("encp_push", 0).edit().putString("token", "fcm-1").apply();
        String delivery = "33333333-3333-3333-3333-333333333333";
        portal.deliveries.put(delivery, s.userId);
        app.getSharedPreferences("encp_receipts", 0).edit().putString(delivery, s.userId).commit();
        CountDownLatch held = new CountDownLatch(1);
        // Holding the devices endpoint keeps the registration pending on the server.
        portal.hold.put("/api/mobile/devices", held);
        Promise push = new Promise();
        module.syncPush(push);
        // The registration runs on the io thread: while the server holds it, the main thread goes on.
        assertEquals(true, map(call(module::session)).get("active"));
        assertFalse(push.await(0));
        held.countDown();
        assertTrue(settle(push).resolved);
        assertEquals("android", portal.devices.get("fcm-1").getString("platform"));
        // Receipts may arrive after the promise resolves, so they are polled for up to two
        // seconds.
        for (int i = 0; i < 200 && !portal.received.contains(delivery); i++) Thread.sleep(10);
        assertTrue(portal.received.contains(delivery));
    }

    @Test
    public void syncPushWithoutASessionResolvesAtOnce() throws Exception {
        app.getSharedPreferences("encp_push", 0).edit().putString("token", "fcm-1").apply();
        assertTrue(call(module::syncPush).resolved);
        // With no session, nothing reaches the device endpoint.
        assertEquals(0, portal.count("/api/mobile/devices"));
    }

    @Test
    public void cameraSoundIsKeptPerSignedInUser() throws Exception {
        PortalServer.Session s = Harness.signIn();
        // The sound setting starts on, setCameraSound returns the stored value, and an id other
        // than the signed-in user's is refused as a session change.
        assertEquals(true, call(p -> module.cameraSound(s.userId, p)).value);
        assertEquals(false, call(p -> module.setCameraSound(s.userId, false, p)).value);
        assertEquals(false, call(p -> module.cameraSound(s.userId, p)).value);
        rejected(call(p -> module.cameraSound("u-9999", p)), "E_SESSION", "Sesi telah berubah.");
        rejected(call(p -> module.setCameraSound("u-9999", true, p)), "E_SESSION", "Sesi telah berubah.");
    }
}
