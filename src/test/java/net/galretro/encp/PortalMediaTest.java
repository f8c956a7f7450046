/*
 * Exercises the jobs the portal page hands to the app: file chooser and camera uploads, gallery
 * saves streamed in chunks over the ENCPAndroid JavaScript interface, and the in-page camera's
 * fullscreen, shutter sound and volume-key modes. It also covers camera and location prompts,
 * browser-based Google sign-in with its exchange polling, the catalog policy redirect and referral
 * sharing. open builds MainActivity on a given page and keeps the shadow WebView and the bridge
 * that most tests drive. The app answers the page by evaluating JavaScript, so many checks read
 * the last script it ran. Several tests change page between a request and its answer to prove that
 * late answers are dropped.
 */
package net.galretro.encp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.listeners.SessionStore;

import bridge.ActivityHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portalserver.PortalServer;

/** The portal page's jobs: uploads, camera, gallery, web camera, location, Google sign-in, catalog, referral. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PortalMediaTest.ShadowFileChooserParams.class)
public class PortalMediaTest {
    /** Robolectric has no WebView provider: FileChooserParams.parseResult as the platform's WebView answers it. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with a data URI gives a one-element array; a cancel or missing data gives
            // null, which choose records as "null".
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    /**
     * SALES is a page where gallery, camera and web-camera jobs are allowed; PROFILE is one where
     * the tests expect them refused.
     */
    static final String SALES = "https://portal.example/sales/visit";
    static final String PROFILE = "https://portal.example/profile";
    static final String EXCHANGE = "/api/mobile/oauth/exchange";
    NativeApplication app;
    PortalServer portal;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowWebView web;
    ActivityHolder bridge;
    /**
     * Holds what the page's chooser callback received, in order; a null answer is stored as the
     * string "null" so it can be compared by index.
     */
    final List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        app = (NativeApplication) RuntimeEnvironment.getApplication();
        // The server is built before any open, so the activity's startup requests reach it.
        portal = Harness.portal();
    }

    /** The portal screen on that page, as the native module opens it. */
    void open(String url) {
        // setup runs the activity through create, start and resume; the url extra picks the first
        // page.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("url", url)).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
        bridge = (ActivityHolder) web.getJavascriptInterface("ENCPAndroid");
        // Marks u-2002 as signed in; the web-camera test expects that id in its context event.
        bridge.setProfile("{\"signedIn\":true,\"userId\":\"u-2002\"}");
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        PortalScreenTest.await(condition);
    }

    String js() {
        return web.getLastEvaluatedJavascript();
    }

    void choose(boolean capture, String accept) {
        // Stands for the page's input element and records whatever the app hands back.
        ValueCallback<Uri[]> page = uris -> answers.add(uris == null ? "null" : uris);
        // True means the app took the chooser; capture picks the camera path, and createIntent
        // gives the plain picker a GET_CONTENT for the accept type.
        assertTrue(web.getWebChromeClient().onShowFileChooser(activity.webView, page, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {accept}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(accept); }
        }));
    }

    /**
     * Records the app's answer as "grant " plus the granted resources, or as "deny", so three
     * requests can be checked in one string.
     */
    static final class Request extends PermissionRequest {
        final String[] resources;
        String answer = "";

        Request(String... resources) {
            this.resources = resources;
        }

        @Override public Uri getOrigin() { return Uri.parse("https://portal.example/"); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] granted) { answer = "grant " + String.join(",", granted); }
        @Override public void deny() { answer = "deny"; }
    }

    void permissionResult(int requestCode, String permission, boolean granted) {
        // Granting in the application shadow first makes the app's own permission check agree with
        // the result it is given.
        if (granted) shadowOf(app).grantPermissions(permission);
        // 0 and -1 are the platform's granted and denied codes.
        activity.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {granted ? 0 : -1});
    }

    // ---- 1, 2: uploads and camera capture ----

    @Test
    public void chosenFileGoesToThePageAfterTheSelectedEvent() throws Exception {
        open(PROFILE);
        choose(false, "application/pdf");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A document picked from a provider (the app's own file provider serves as one here).
        File file = new File(activity.getCacheDir(), "referrals/kontrak.pdf");
        file.getParentFile().mkdirs();
        // Writes 1234 zero bytes, so the size the page is sent is 1234.
        Files.write(file.toPath(), new byte[1234]);
        Uri picked = Uri.parse("content://net.galretro.encp.referral-files/referrals/kontrak.pdf");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The page first gets a selected event with the file's metadata.
        assertTrue(js(), js().contains("'encp:gallery-selected',{detail:{\"metadata\":{\"type\":\"application\\/octet-stream\",\"name\":\"kontrak.pdf\",\"size\":1234}}}"));
        // The URI is held back until the app's script has run, so the page never gets the file
        // before the event.
        assertTrue(answers.isEmpty());
        // Completing the evaluation callback releases the held URI to the page.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertArrayEquals(new Uri[] {picked}, (Uri[]) answers.get(0));
        // Cancelled: the page gets nothing.
        choose(false, "image/*");
        // A cancelled picker still goes through the same callback and hands the page null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertEquals("null", answers.get(1));
    }

    @Test
    public void cameraCaptureHandsThePictureToThePage() throws Exception {
        open(PROFILE);
        choose(true, "image/jpeg");
        // A capture chooser asks for the camera with request code 2104 before starting anything.
        assertEquals(2104, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissionResult(2104, Manifest.permission.CAMERA, true);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output is a new row in the media store's images table, made before the camera
        // starts.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertTrue(output.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The camera returns no data, so the app answers with the output URI it made.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {output}, (Uri[]) answers.get(0));
    }

    @Test
    public void captureForAnotherPageIsDroppedAndDeleted() throws Exception {
        open(PROFILE);
        // Granted up front, so the camera starts without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        choose(true, "image/*");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Moving to another page before the camera returns makes the capture stale.
        activity.webView.loadUrl("https://portal.example/billing");
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("null", answers.get(0));
        // The stale capture's row is deleted, and its URI is the first delete the resolver saw.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class),
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getUri());
    }

    @Test
    public void cameraPermissionAnsweredAfterANewPageLoadGivesNothing() throws Exception {
        open(PROFILE);
        choose(true, "image/*");
        // Even the same URL starting again counts as a new page, so the late permission answer
        // inserts no row and gives null.
        web.getWebViewClient().onPageStarted(activity.webView, PROFILE, null);
        permissionResult(2104, Manifest.permission.CAMERA, true);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("null", answers.get(0));
    }

    // ---- 3: gallery saves ----

    void sendPhoto(String id, int size) {
        byte[] jpeg = new byte[size];
        // These two bytes are the JPEG start-of-image marker; the rest stays zero.
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        String base64 = Base64.encodeToString(jpeg, Base64.NO_WRAP);
        bridge.beginGalleryPhoto(id, SALES, "{\"name\":\"kunjungan-" + id + ".jpg\"}");
        // Cutting the base64 at 8 characters spreads it over two chunks, so the app has to join
        // them.
        bridge.galleryPhotoChunk(id, base64.substring(0, 8));
        bridge.galleryPhotoChunk(id, base64.substring(8));
        bridge.finishGalleryPhoto(id);
    }

    @Test
    public void photoFromThePageIsSavedToTheGallery() throws Exception {
        open(SALES);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The insert is expected at row 1, so registering a stream there captures the bytes the
        // save writes.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        sendPhoto("p1", 3000);
        // The save runs off the main thread and clears galleryBusy when it is done.
        until(() -> !activity.galleryBusy);
        assertEquals(3000, gallery.size());
        assertEquals("kunjungan-p1.jpg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(js(), js().contains("\"encp:gallery-saved\",{detail:{\"id\":\"p1\",\"ok\":true,\"reason\":\"\"}}"));
    }

    @Test
    public void secondPhotoWhileOneIsSavingIsRefused() throws Exception {
        open(SALES);
        sendPhoto("p1", 100);
        // The first save's answer has not reached the UI thread yet.
        sendPhoto("p2", 100);
        assertTrue(js().contains("{\"id\":\"p2\",\"ok\":false,\"reason\":\"Foto sebelumnya masih disimpan.\"}"));
        until(() -> !activity.galleryBusy);
        assertTrue(js().contains("{\"id\":\"p1\",\"ok\":true"));
    }

    @Test
    public void photoOffTheSalesPagesIsIgnored() {
        open(PROFILE);
        // Off the sales pages the begin is ignored, so galleryBusy is never set.
        bridge.beginGalleryPhoto("p1", PROFILE, "{}");
        bridge.finishGalleryPhoto("p1");
        assertFalse(activity.galleryBusy);
    }

    // ---- 4: web camera ----

    @Test
    public void webCameraFollowsThePage() {
        open(SALES);
        // The context event carries the user from the profile JSON given here.
        bridge.prepareCamera("{\"signedIn\":true,\"userId\":\"u-2002\"}", SALES, "visit");
        assertTrue(js(), js().contains("\"encp:camera-context\",{detail:{\"context\":\"visit\",\"userId\":\"u-2002\""));
        // Camera fullscreen hides the web container.
        bridge.cameraFullscreen(true, SALES);
        assertEquals(View.GONE, activity.findViewById(R.id.web_container).getVisibility());
        controller.windowFocusChanged(true);
        // One shutter sound plays while the preference is still on.
        bridge.cameraShutterSound(SALES);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        // The user turns the shutter sound off: kept for that user, and the page is told.
        bridge.cameraSoundPreference("u-2002", false, SALES);
        assertTrue(js().contains("\"shutterSound\":false"));
        bridge.cameraShutterSound(SALES);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        bridge.cameraVolumeMode("zoom", SALES);
        // In zoom mode the app consumes volume up and sends it to the page as a key event.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(js().contains("\"encp:camera-volume-key\",{detail:{\"action\":\"zoom\",\"key\":\"up\"}}"));
        Request request = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        web.getWebChromeClient().onPermissionRequest(request);
        // A video-capture request asks Android with code 2103, and a grant is passed on to the
        // request.
        assertEquals(2103, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissionResult(2103, Manifest.permission.CAMERA, true);
        assertEquals("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, request.answer);
        bridge.cameraFullscreen(false, SALES);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_container).getVisibility());
        // After fullscreen ends, volume keys are no longer consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void portalHeaderHidesTheBackButtonOfTheNativePortal() {
        // The native portal activity with the native_portal extra shows a back button that the
        // page's header call can hide and show.
        activity = Robolectric.buildActivity(NativePortalActivity.class, new Intent(app, NativePortalActivity.class)
                .putExtra("url", "https://portal.example/billing").putExtra("native_portal", true)).setup().get();
        bridge = (ActivityHolder) shadowOf(activity.webView).getJavascriptInterface("ENCPAndroid");
        bridge.portalHeader(true, "https://portal.example/billing");
        assertEquals(View.GONE, activity.findViewById(R.id.btnBack).getVisibility());
        bridge.portalHeader(false, "https://portal.example/billing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBack).getVisibility());
    }

    @Test
    public void webCameraIsRefusedOffTheSalesPagesForTheMicrophoneAndByTheUser() {
        open(PROFILE);
        // Off the sales pages fullscreen does not turn volume-key mode on.
        bridge.cameraFullscreen(true, PROFILE);
        assertFalse(activity.volumeCameraEnabled);
        Request offPage = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        web.getWebChromeClient().onPermissionRequest(offPage);
        activity.webView.loadUrl(SALES);
        // A request that includes audio capture is refused even on a sales page.
        Request microphone = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        web.getWebChromeClient().onPermissionRequest(microphone);
        Request refused = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        web.getWebChromeClient().onPermissionRequest(refused);
        // A camera refusal from the user denies the pending video request, so all three requests
        // end in deny.
        permissionResult(2103, Manifest.permission.CAMERA, false);
        assertEquals("deny deny deny", offPage.answer + " " + microphone.answer + " " + refused.answer);
    }

    // ---- 5: geolocation ----

    @Test
    public void geolocationAsksAndroidThenAnswersThePage() {
        open(PROFILE);
        List<String> answered = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answered.add(origin + " " + allow);
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example", callback);
        // The page gets no answer until Android's result for code 2102 arrives.
        assertEquals(2102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answered.isEmpty());
        permissionResult(2102, Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Refused by the user, or asked by a foreign origin: the page is told no.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example", callback);
        permissionResult(2102, Manifest.permission.ACCESS_FINE_LOCATION, false);
        // A foreign origin is answered false at once, without asking Android.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://evil.example", callback);
        assertEquals(List.of("https://portal.example true", "https://portal.example false", "https://evil.example false"), answered);
    }

    // ---- 6: Google sign-in ----

    /** The page's "Sign in with Google": the app opens the start URL in the installed browser and the browser follows it. */
    String googleSignIn() throws Exception {
        open("https://portal.example/login?portal=app");
        // Registers a browser activity for https links so the app has a package to send the start
        // URL to.
        ComponentName chrome = new ComponentName("com.android.chrome", "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chrome);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chrome, filter);
        // The start link is taken over and opened outside the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, PortalScreenTest.link("https://portal.example/api/auth/google/start?portal=customer", true)));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.chrome", browser.getPackage());
        // The start URL carries the request id that the app keeps as pending in its preferences.
        assertEquals(browser.getData().getQueryParameter("mobile_request"), pendingRequest());
        // Pausing and stopping matches the user leaving the app for the browser.
        controller.pause().stop();
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getData().toString()).openConnection();
        // The redirect is not followed, so the Location that comes back is the app link the server
        // sends.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    String pendingRequest() {
        // An empty string means no sign-in is pending.
        return app.getSharedPreferences("encp_google_pending", 0).getString("request_id", "");
    }

    boolean signedInAs(String userId) {
        String token = new SessionStore(app).getToken();
        // True only if the token the app stored belongs to one of the server's sessions for that
        // user.
        return portal.sessions.values().stream().anyMatch(s -> s.userId.equals(userId) && s.accessToken.equals(token));
    }

    @Test
    public void googleSignInReturnsThroughTheAppLinkAndLoadsThePortal() throws Exception {
        // With an account set, the server's start redirect comes back as an approved sign-in for
        // u-1001.
        portal.googleAccount = "u-1001";
        String link = googleSignIn();
        // The app link comes back as a new intent after the app returns to the front.
        controller.restart().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        until(() -> "https://portal.example/".equals(web.getLastLoadedUrl()));
        assertTrue(signedInAs("u-1001"));
        // A finished exchange clears the pending request.
        assertEquals("", pendingRequest());
    }

    @Test
    public void pendingGoogleSignInIsPolledEveryTwoSeconds() throws Exception {
        googleSignIn();
        // Back in the app before Google has finished: the check finds it pending.
        controller.restart().resume();
        until(() -> portal.count(EXCHANGE) == 1 && !activity.googleAuth.busy);
        portal.approveGoogle(pendingRequest(), "u-1001");
        // Moving the main looper on two seconds sets off the next check, which now finds it
        // approved; that makes exactly two exchanges.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> "https://portal.example/".equals(web.getLastLoadedUrl()));
        assertEquals(2, portal.count(EXCHANGE));
        assertTrue(signedInAs("u-1001"));
    }

    @Test
    public void refusedGoogleExchangeShowsItsMessage() throws Exception {
        portal.googleAccount = "u-1001";
        String link = googleSignIn();
        // With its requests cleared the server answers the exchange with 400, and the app shows
        // the message and drops the pending request.
        portal.googleRequests.clear();
        controller.restart().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sesi Google tidak dapat diterima. Silakan mulai login kembali.", ShadowToast.getTextOfLatestToast());
        assertEquals(400, portal.last(EXCHANGE).status);
        assertEquals("", pendingRequest());
    }

    @Test
    public void linkForAnotherRequestStartsNoCheck() throws Exception {
        googleSignIn();
        controller.restart().resume();
        until(() -> portal.count(EXCHANGE) == 1 && !activity.googleAuth.busy);
        // A link carrying another request id must not start an exchange, so the count stays at 1.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("encp://auth-complete?request_id=other")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, portal.count(EXCHANGE));
    }

    // ---- 7: catalog policy ----

    /** Policy on: the VPS pages stay (policy off sends them to the physical shop: PortalScreenTest). */
    @Test
    public void catalogPolicyOnKeepsVpsPages() throws Exception {
        open("https://portal.example/shop/vps/plans");
        // The policy is fetched after open; once it is enabled the VPS page is kept and a VPS link
        // is not taken over.
        until(() -> activity.catalogPolicy.enabled);
        assertEquals("https://portal.example/shop/vps/plans", web.getLastLoadedUrl());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, PortalScreenTest.link("https://portal.example/shop/vps", true)));
    }

    @Test
    public void unreadableCatalogPolicyCountsAsOff() throws Exception {
        // A 503 leaves the policy unreadable, which counts as off, so the app moves to the
        // physical shop.
        portal.forcedStatus.put("/api/mobile/catalog-policy", 503);
        open("https://portal.example/shop/vps");
        until(() -> "https://portal.example/shop/physical".equals(web.getLastLoadedUrl()));
    }

    // ---- 8: referral ----

    Intent shared() {
        // Shares go through a chooser; the intent that is actually sent is wrapped inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void referralTextIsSharedFromTheMgmPage() {
        open("https://portal.example/mgm");
        bridge.shareReferral("Pakai kode AB123 di NOVARA");
        assertEquals("Pakai kode AB123 di NOVARA", shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void referralImageIsDrawnAndSharedThroughTheFileProvider() throws Exception {
        open("https://portal.example/mgm");
        // The image is drawn for the code and link and sent with a read grant on the referral
        // provider's URI.
        bridge.shareReferralImage("AB123", "https://portal.example/register?ref=AB123");
        Intent send = shared();
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("AB123\nhttps://portal.example/register?ref=AB123"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://net.galretro.encp.referral-files/referrals/novara-referral.png", image.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app picked in the chooser reads the image through the provider.
        try (InputStream input = app.getContentResolver().openInputStream(image)) {
            // The receiving app can open the image through the provider, and it is 1080 pixels
            // wide.
            assertEquals(1080, BitmapFactory.decodeStream(input).getWidth());
        }
    }

    @Test
    public void referralOffTheMgmPageOrWithAnotherCodeSharesNothing() {
        open(PROFILE);
        // Off the mgm page the share is ignored; on it, a link whose ref does not match the code
        // is ignored too, so nothing starts.
        bridge.shareReferral("Pakai kode AB123");
        activity.webView.loadUrl("https://portal.example/mgm");
        bridge.shareReferralImage("AB123", "https://portal.example/register?ref=ZZ999");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
