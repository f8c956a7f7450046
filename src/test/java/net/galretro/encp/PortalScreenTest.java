/*
 * Robolectric tests of the portal WebView screen, run against an in-process PortalServer. Helpers
 * start MainActivity or its NativePortalActivity subclass with the extras openPortal uses. They
 * simulate page loads by calling the client's start and finish callbacks by hand, and run bridge
 * calls on a separate thread before pumping the main looper. Most checks depend on the page being
 * on ORIGIN, so tests call page() before any bridge call. The static SessionStore.renewalRunning
 * flag is shared across tests, which is why tests wait on it before counting refreshes and again
 * in @After.
 */
package net.galretro.encp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import app.listeners.EncpWebViewClient;
import app.listeners.SessionStore;

import bridge.ActivityHolder;

import com.facebook.react.bridge.Promise;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PortalScreenTest {
    static final String ORIGIN = "https://portal.example";

    /** A renewal still running would hold SessionStore's queue into the next test. */
    @After
    public void settleRenewals() throws InterruptedException {
        // await gives up after roughly ten seconds (1000 rounds of 10 ms) and fails with "timed
        // out".
        await(() -> !SessionStore.renewalRunning);
    }

    /** Starts the screen with the extras ENCPNativeModule.openPortal puts on its intent. */
    static MainActivity open(String path, boolean nativeLogin) {
        Context app = RuntimeEnvironment.getApplication();
        // The declared type proves NativePortalActivity is a MainActivity, so both variants share
        // the fields the tests read.
        Class<? extends MainActivity> type = nativeLogin ? MainActivity.class : NativePortalActivity.class;
        // The two extras are always opposite, so each screen is either login-only or the full
        // native portal.
        Intent intent = new Intent(app, type)
                .putExtra("url", ORIGIN + path).putExtra("native_login_only", nativeLogin).putExtra("native_portal", !nativeLogin);
        // setup() runs the create, start and resume lifecycle, and idle() then applies any load or
        // redirect the screen posted.
        MainActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The WebView shows url. */
    static void page(MainActivity a, String url) {
        a.webView.loadUrl(url);
        // The shadow WebView does not drive the client here, so the start and finish callbacks are
        // invoked directly to run the screen's page logic.
        client(a).onPageStarted(a.webView, url, null);
        client(a).onPageFinished(a.webView, url);
        idle();
    }

    static EncpWebViewClient client(MainActivity a) {
        // The cast fails the test if the screen installed any other client.
        return (EncpWebViewClient) web(a).getWebViewClient();
    }

    static ShadowWebView web(MainActivity a) {
        return shadowOf(a.webView);
    }

    static String lastJs(MainActivity a) {
        return web(a).getLastEvaluatedJavascript();
    }

    /** A link the page follows. */
    static WebResourceRequest link(String url, boolean mainFrame) {
        // Every request is a non-redirect GET with a gesture and no headers, so only the URL and
        // the main-frame flag vary between tests.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The page calls window.ENCPAndroid from the WebView's JS thread. */
    static void js(MainActivity a, java.util.function.Consumer<ActivityHolder> call) throws InterruptedException {
        // The page-facing object is the one registered under the name ENCPAndroid.
        ActivityHolder bridge = (ActivityHolder) web(a).getJavascriptInterface("ENCPAndroid");
        // Running the call on its own thread and joining it keeps the bridge off the main thread,
        // as it would be on the WebView's JS thread. The idle() that follows then runs whatever
        // the call posted back.
        Thread thread = new Thread(() -> call.accept(bridge));
        thread.start();
        thread.join();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's threads work. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Both are needed: background threads need wall time, and their results posted to the main
        // thread need the looper pumped.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // The condition is tested again, so one met on the final pass still counts.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void openPortalShowsThePageWithHeaderTabsSessionAndPushToken() throws Exception {
        PortalServer portal = Harness.portal();
        // The wait after onPageFinished expects exactly one more refresh; this short access
        // lifetime is the setup for it.
        portal.accessTtlSeconds = 30;
        PortalServer.Session session = Harness.signIn();
        ENCPNativeModule module = Harness.module();
        Promise promise = new Promise();
        module.openPortal("/billing", false, promise);
        idle();
        assertTrue(promise.resolved);
        // Robolectric records the start instead of launching it, so the activity is built by hand
        // from the recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativePortalActivity.class.getName(), started.getComponent().getClassName());

        MainActivity a = Robolectric.buildActivity(NativePortalActivity.class, started).setup().get();
        String url = ORIGIN + "/billing";
        assertEquals(url, web(a).getLastLoadedUrl());

        client(a).onPageStarted(a.webView, url, null);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        web(a).getWebChromeClient().onProgressChanged(a.webView, 40);
        assertEquals(40, a.progressBar.getProgress());
        // Letting any startup renewal finish before counting means the later +1 counts only the
        // renewal that follows the page finish.
        await(() -> !SessionStore.renewalRunning);
        int refreshes = portal.count("/api/mobile/session/refresh");
        client(a).onPageFinished(a.webView, url);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.errorOverlay.getVisibility());
        assertTrue(a.onBackPressedCallback.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnBack).getVisibility());
        assertEquals("Tagihan", ((TextView) a.findViewById(R.id.tvPortalTitle)).getText().toString());
        assertTrue(tab(a, "/billing").isSelected());
        assertTrue(lastJs(a).contains("encp:profile-request"));

        // The due token was renewed at the server and handed to the page as its cookie.
        await(() -> portal.count("/api/mobile/session/refresh") == refreshes + 1 && !SessionStore.renewalRunning);
        String cookie = CookieManager.getInstance().getCookie(ORIGIN);
        assertTrue(cookie, cookie.contains("encp_token=" + session.accessToken));
        // The push token reached the server with the session.
        await(() -> portal.devices.containsKey(FirebaseMessaging.m));
        assertTrue(portal.last("/api/mobile/devices").headers.get("authorization").startsWith("Bearer "));
    }

    @Test
    public void aFailedMainFrameOrSslErrorShowsTheOverlayWhoseRetryReloads() {
        Harness.portal();
        MainActivity a = open("/", false);
        page(a, ORIGIN + "/");
        // A failed subresource, flagged as not main frame, leaves the overlay hidden; only a
        // main-frame failure shows it.
        client(a).onReceivedError(a.webView, link(ORIGIN + "/logo.png", false), null);
        assertEquals(View.GONE, a.errorOverlay.getVisibility());
        client(a).onReceivedError(a.webView, link(ORIGIN + "/", true), null);
        assertEquals(View.VISIBLE, a.errorOverlay.getVisibility());
        ((ViewGroup) a.errorOverlay).getChildAt(1).performClick();
        // The overlay's second child is the retry control, and one click must give exactly one
        // reload.
        assertEquals(1, web(a).getReloadInvocations());

        // A new page start clears the overlay, so the SSL case below starts from hidden.
        client(a).onPageStarted(a.webView, ORIGIN + "/", null);
        assertEquals(View.GONE, a.errorOverlay.getVisibility());
        // The SSL error must be cancelled rather than proceeded, and it shows the same overlay.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client(a).onReceivedSslError(a.webView, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertEquals(View.VISIBLE, a.errorOverlay.getVisibility());
    }

    @Test
    public void linksStayOpenTheCameraFollowTheShopPolicyOrLeaveTheApp() throws Exception {
        // With VPS products off on the server, the screen fetches this policy asynchronously and
        // replaces the load, hence the await.
        Harness.portal().vpsProductsEnabled = false;
        MainActivity a = open("/shop/vps/plans", false);
        // The server's catalog policy sends the VPS shop to the physical one.
        await(() -> (ORIGIN + "/shop/physical").equals(web(a).getLastLoadedUrl()));
        EncpWebViewClient c = client(a);
        // Following the VPS path again is intercepted, so the policy also holds for links and not
        // only for the first load.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, link(ORIGIN + "/shop/vps/plans", true)));
        // The shop site's root, from a shop page of the native portal, is back.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, link("https://shop-portal.example/", true)));
        assertTrue(lastJs(a).contains("encpHandleBack"));
        // An ordinary same-origin page returns false, so the WebView loads it itself.
        assertFalse(c.shouldOverrideUrlLoading(a.webView, link(ORIGIN + "/devices", true)));
        // The GPS photo path is taken over by the native camera screen instead of loading in the
        // WebView.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, link(ORIGIN + "/gps-photo", true)));
        assertEquals(NativeGpsCameraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Foreign https links leave the app through an ACTION_VIEW intent carrying the same URL.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, link("https://example.org/help", true)));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());

        // With activity checking on, starting an unresolvable intent fails. The tel: link is still
        // consumed and ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(a.webView, link("tel:0211234", true)));
        assertEquals("Tidak ada aplikasi yang dapat membuka tautan ini.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveSessionStoresTheLoginAndEndsTheNativeLoginScreen() throws Exception {
        PortalServer portal = Harness.portal();
        PortalServer.Session session = portal.issue("u-1001", "android_refresh");
        MainActivity a = open("/login", true);
        page(a, ORIGIN + "/login");
        // An epoch one behind the screen's is rejected, so no session is stored.
        js(a, b -> b.saveSession(session.accessToken, a.sessionEpoch - 1));
        assertEquals("", a.getSessionId());

        String receipt = "11111111-2222-3333-4444-555555555555";
        // The receipt is pending both at the server and locally, and the await at the end proves a
        // successful save sends it.
        portal.deliveries.put(receipt, "u-1001");
        a.getSharedPreferences("encp_receipts", 0).edit().putString(receipt, "u-1001").commit();
        js(a, b -> b.saveSession(session.accessToken, a.sessionEpoch));
        // The stored session id is the token's jti.
        assertEquals(session.jti, a.getSessionId());
        // A successful login finishes the login-only screen with RESULT_OK after loading the
        // origin root.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ORIGIN + "/", web(a).getLastLoadedUrl());
        await(() -> portal.received.contains(receipt));
    }

    @Test
    public void sessionRejectedRefreshesAndSyncsTheSessionToThePage() throws Exception {
        PortalServer portal = Harness.portal();
        portal.accessTtlSeconds = 30;
        Harness.signIn();
        MainActivity a = open("/billing", false);
        page(a, ORIGIN + "/billing");
        await(() -> !SessionStore.renewalRunning);
        int refreshes = portal.count("/api/mobile/session/refresh");
        // The current epoch is passed so the rejection is honoured; it must cause exactly one
        // refresh.
        js(a, b -> b.sessionRejected(a.sessionEpoch));
        await(() -> lastJs(a).contains("encp:native-session"));
        // The page is told the new state through an encp:native-session event carrying the same
        // epoch and hasSession true.
        assertTrue(lastJs(a), lastJs(a).contains("\"epoch\":" + a.sessionEpoch) && lastJs(a).contains("\"hasSession\":true"));
        assertEquals(refreshes + 1, portal.count("/api/mobile/session/refresh"));
    }

    @Test
    public void thePagesLogoutLocksTheWebAppButKeepsTheScreen() throws Exception {
        Harness.portal();
        Harness.signIn();
        MainActivity a = open("/billing", false);
        page(a, ORIGIN + "/billing");
        a.getSharedPreferences("encp_receipts", 0).edit().putString("11111111-2222-3333-4444-555555555555", "u-1001").commit();
        int epoch = a.sessionEpoch;
        // The page's logout advances the epoch by one, clears the session id and every stored
        // receipt, and locks the web app without finishing the screen.
        js(a, ActivityHolder::clearSession);
        assertTrue(a.webAppLocked);
        assertEquals(epoch + 1, a.sessionEpoch);
        assertEquals("", a.getSessionId());
        assertTrue(a.getSharedPreferences("encp_receipts", 0).getAll().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void profileLanguageNotificationsAndSettingsFromThePageOfTheApp() throws Exception {
        Harness.portal();
        MainActivity a = open("/", false);
        // The same profile sent from a foreign origin is ignored, while the identical call from
        // ORIGIN is accepted.
        page(a, "https://example.org/");
        js(a, b -> b.setProfile("{\"signedIn\":true,\"userId\":\"u-1001\"}"));
        assertFalse(a.signedIn);
        page(a, ORIGIN + "/");
        js(a, b -> b.setProfile("{\"signedIn\":true,\"userId\":\"u-1001\"}"));
        assertTrue(a.signedIn);
        assertEquals("u-1001", a.userId);

        js(a, b -> b.setLanguage("en"));
        // The language is persisted in encp_preferences, and the tab labels switch with it.
        assertEquals("en", a.getSharedPreferences("encp_preferences", 0).getString("language", ""));
        assertEquals("Devices", ((TextView) tab(a, "/devices")).getText().toString());

        NotificationManager nm = a.getSystemService(NotificationManager.class);
        Notification n = new Notification.Builder(a, "encp_alerts_v2").setSmallIcon(R.drawable.ic_notification).build();
        nm.notify("d-1", 1, n);
        nm.notify("d-2", 1, n);
        // Only notifications whose tag is listed are cancelled, so d-2 stays active.
        js(a, b -> b.clearNotifications("{\"tags\":[\"d-1\"]}"));
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals("d-2", nm.getActiveNotifications()[0].getTag());

        js(a, ActivityHolder::openNotificationSettings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent targets the encp_alerts_v2 channel, the same channel the
        // notifications above were posted to.
        assertEquals("encp_alerts_v2", settings.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }

    @Test
    public void aNativeLogoutLocksAndClosesTheScreenAndANewPushTokenRegisters() throws Exception {
        PortalServer portal = Harness.portal();
        Harness.signIn();
        MainActivity a = open("/billing", false);
        page(a, ORIGIN + "/billing");
        // Writing a new token into encp_push is enough for the screen to register it with the
        // server.
        a.getSharedPreferences("encp_push", 0).edit().putString("token", "push-token-2").commit();
        await(() -> portal.devices.containsKey("push-token-2"));

        Promise promise = new Promise();
        // A logout from the native module reaches the open screen, which locks the web app and
        // finishes.
        Harness.module().logout(promise);
        idle();
        assertTrue(a.webAppLocked);
        assertTrue(a.isFinishing());
    }

    static View tab(MainActivity a, String path) {
        // tabs maps each tab's view id to its path; an unknown path fails with that path as the
        // message.
        for (Map.Entry<Integer, String> entry : a.tabs.entrySet()) {
            if (entry.getValue().equals(path)) return a.findViewById(entry.getKey());
        }
        throw new AssertionError(path);
    }

    @Test
    public void aTabLoadsOrReloadsItsPageAndAsksToSignInFirst() throws Exception {
        Harness.portal();
        MainActivity a = open("/", false);
        page(a, ORIGIN + "/");
        js(a, b -> b.setLanguage("en"));
        // While signed out, a tab asks to sign in first, in English because of the language set
        // above.
        tab(a, "/devices").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please sign in", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog loads the login page with portal=app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ORIGIN + "/login?portal=app", web(a).getLastLoadedUrl());

        js(a, b -> b.setProfile("{\"signedIn\":true,\"userId\":\"u-1001\"}"));
        tab(a, "/devices").performClick();
        assertEquals(ORIGIN + "/devices", web(a).getLastLoadedUrl());
        // Clicking the tab whose page is already shown reloads it instead of loading it again.
        tab(a, "/devices").performClick();
        assertEquals(1, web(a).getReloadInvocations());
    }

    @Test
    public void backAsksThePageThenGoesBackOrCloses() throws Exception {
        Harness.portal();
        MainActivity a = open("/billing", false);
        page(a, ORIGIN + "/billing");
        // Back is offered to the page first through encpHandleBack; a "true" answer means the page
        // handled it, so there is no goBack and no finish.
        a.onBackPressed();
        assertTrue(lastJs(a).contains("encpHandleBack"));
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(0, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());

        web(a).setCanGoBack(true);
        a.findViewById(R.id.btnBack).performClick();
        // On "false", the WebView goes back while it has history.
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, web(a).getGoBackInvocations());

        web(a).setCanGoBack(false);
        js(a, ActivityHolder::nativeBack);
        // With no history, "false" finishes the screen. All three entry points share this flow:
        // system back, the header button and the bridge.
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(a.isFinishing());
    }

    @Test
    public void nativeBackOnTheGpsPhotoPageShowsTheNativeHome() throws Exception {
        Harness.portal();
        NativeApplication app = (NativeApplication) RuntimeEnvironment.getApplication();
        // The home screen is started from the launcher intent so that the intent from nativeBack
        // can be delivered to it.
        ActivityController<NativeHomeActivity> home = Robolectric.buildActivity(NativeHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity a = open("/billing", false);
        a.webView.loadUrl(ORIGIN + "/gps-photo/new"); // the page's own navigation: no page start
        // On the GPS photo path, nativeBack finishes at once without asking the page, and its
        // intent leaves /__native-home pending in the module's session.
        js(a, ActivityHolder::nativeBack);
        assertTrue(a.isFinishing());
        home.newIntent(shadowOf(a).getNextStartedActivity());
        Promise p = new Promise();
        ((ENCPNativeModule) app.reactHost.j.modules.get("ENCPNative")).session(p);
        assertTrue(Harness.settle(p, 5000));
        assertEquals("/__native-home", ((com.facebook.react.bridge.ReadableMap) p.value).toHashMap().get("pendingPath"));
    }
}
