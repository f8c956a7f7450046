package net.galretro.encp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.listeners.CacheFileSaveTask;
import app.listeners.DownloadProgressDialog;
import app.listeners.DownloadStartListener;
import app.listeners.EncpChromeClient;
import app.listeners.EncpWebViewClient;
import app.listeners.MainActivityResultCallback;
import app.listeners.GallerySaveTask;
import app.listeners.GoogleAuthSession;
import app.listeners.LoginSaveConsumer;
import app.listeners.MainActivityTask;
import app.listeners.MenuClickListener;
import app.listeners.PreferenceChangeListener;
import app.listeners.SalesReportWriter;
import app.listeners.SessionStore;
import app.listeners.TaskRunnable;
import app.listeners.ValueCallbackAdapter;
import app.listeners.ViewClickListener;

import bridge.ActivityHolder;

import com.google.firebase.messaging.FirebaseMessaging;

import invoice.InvoiceRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import monitoring.MonitoringReportBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.PortalTitles;

import prefs.CameraSoundPrefs;

import quotation.QuotationRenderer;

import util.InvoiceFileNames;

/**
 * Portal WebView. Started for native login (extra native_login_only) or, as NativePortalActivity,
 * as the native portal (extra native_portal) with the page given in extra "url".
 */
public class MainActivity extends b.h {
    public static final String PORTAL_ORIGIN = "https://portal.example";
    static final String PORTAL_HOST = "portal.example";
    public static final int REQUEST_WEB_CAMERA = 2103;
    public static final int REQUEST_CHOOSER_CAMERA = 2104;
    public static final int REQUEST_GEOLOCATION = 2102;
    /** A photo sent in base64 chunks may not exceed 8 MiB once decoded (GallerySaveTask checks again). */
    static final int MAX_GALLERY_BASE64 = 8 * 1024 * 1024 / 3 * 4 + 8;

    /** Holder of the catalog policy flag vps_products_enabled; off until the policy says otherwise. */
    public static final class CatalogPolicy {
        public boolean enabled;
    }

    // Views
    public WebView webView;
    public ProgressBar progressBar;
    public View errorOverlay;
    public final Map<Integer, String> tabs = new LinkedHashMap<>();

    // Screen and session state
    public OnBackPressedCallback onBackPressedCallback;
    public boolean nativePortal;
    public boolean webAppLocked;
    public int sessionEpoch;
    public boolean renewalStarted;
    public SessionStore sessionStore;
    public GoogleAuthSession googleAuth;
    public boolean signedIn;
    public String userId = "";
    public final CatalogPolicy catalogPolicy = new CatalogPolicy();
    public int catalogPolicyToken;
    String registeredPushKey;

    // Web camera
    public boolean volumeCameraEnabled;
    public String volumeAction = "shutter";
    public final Set<Integer> pressedVolumeKeys = new HashSet<>();
    public MediaActionSound shutterSound;
    public PermissionRequest pendingPermissionRequest;
    public String pendingPermissionOrigin;
    public String geoOrigin;
    public GeolocationPermissions.Callback geoCallback;

    // File chooser and capture
    public ValueCallback<Uri[]> fileChooserCallback;
    public String cameraRequestUrl;
    public int cameraRequestEpoch;
    public Uri cameraOutputUri;
    public String cameraPageUrl;
    public int cameraEpoch;
    public ActivityResultLauncher<Intent> permissionLauncher;
    public ActivityResultLauncher<Uri> cameraCaptureLauncher;

    // Gallery photo being received from the page
    public boolean galleryBusy;
    String galleryPhotoId;
    String galleryPageUrl;
    JSONObject galleryMetadata;
    ByteArrayOutputStream galleryBuffer;

    // Downloads
    public DownloadProgressDialog activeDownload;
    public boolean invoiceDownloading;
    public boolean monitoringDownloading;
    public boolean quotationDownloading;
    public boolean salesReportDownloading;
    public File pendingInvoiceFile;
    public String pendingInvoiceSession;
    public File pendingQuotationFile;
    public String pendingQuotationSession;
    public File pendingSalesReportFile;
    public String pendingSalesSession;
    public File pendingMonitoringFile;
    public String pendingMonitoringSession;
    public ActivityResultLauncher<String> pdfPickerLauncher;
    public ActivityResultLauncher<String> reportPdfLauncher;
    public ActivityResultLauncher<String> spreadsheetPickerLauncher;
    public ActivityResultLauncher<String> monitoringReportLauncher;

    // Preference listeners are held here because SharedPreferences keeps them weakly.
    PreferenceChangeListener sessionListener;
    PreferenceChangeListener pushListener;

    /** True only for the app's own https origin. */
    public static boolean isOwnAppUri(Uri uri) {
        return uri != null && "https".equals(uri.getScheme()) && PORTAL_HOST.equalsIgnoreCase(uri.getHost())
                && uri.getUserInfo() == null && (uri.getPort() == -1 || uri.getPort() == 443);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nativePortal = intent.getBooleanExtra("native_portal", false);
        sessionStore = new SessionStore(this);
        googleAuth = new GoogleAuthSession(this, new LoginSaveConsumer(this));
        setContentView(buildContent());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new EncpWebViewClient(this));
        webView.setWebChromeClient(new EncpChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.addJavascriptInterface(new ActivityHolder(this), "ENCPAndroid");

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityResultCallback(this, 1));
        cameraCaptureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new MainActivityResultCallback(this, 2));
        pdfPickerLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/pdf"), new MainActivityResultCallback(this, 3));
        spreadsheetPickerLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), new MainActivityResultCallback(this, 4));
        reportPdfLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/pdf"), new MainActivityResultCallback(this, 5));
        monitoringReportLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/pdf"), new MainActivityResultCallback(this, 6));

        // Enabled per page by EncpWebViewClient; while disabled, back closes the screen.
        onBackPressedCallback = new OnBackPressedCallback(nativePortal) {
            @Override
            public void handleOnBackPressed() {
                onBackNavigation();
            }
        };
        getOnBackPressedDispatcher().addCallback(onBackPressedCallback);

        sessionListener = new PreferenceChangeListener(this, 0);
        getSharedPreferences("encp_mobile_session", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(sessionListener);
        pushListener = new PreferenceChangeListener(this, 1);
        getSharedPreferences("encp_push", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(pushListener);

        setTabLabels(language());
        // The push token is stored and registered by MainActivityResultCallback.e on the main thread.
        try {
            FirebaseMessaging.getInstance().d().addSuccessListener(getMainExecutor(), new MainActivityResultCallback(this, 0));
        } catch (Exception ignored) {
        }
        new Thread(new TaskRunnable(++catalogPolicyToken, 0, this), "encp-catalog-policy").start();

        Uri data = intent.getData();
        if (data != null) googleAuth.handleRedirect(data);
        String url = intent.getStringExtra("url");
        new MainActivityTask(this, url != null && isOwnAppUri(Uri.parse(url)) ? url : PORTAL_ORIGIN + "/", 1).run();
    }

    /** header (back + title) and tabs in R.id.web_container, the page bar, then the WebView with its loading and error overlays. */
    View buildContent() {
        float density = getResources().getDisplayMetrics().density;
        int dp8 = Math.round(8 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout chrome = new LinearLayout(this);
        chrome.setId(R.id.web_container);
        chrome.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp8, dp8, dp8, dp8);
        ImageButton back = new ImageButton(this);
        back.setId(R.id.btnBack);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setContentDescription("Kembali");
        back.setOnClickListener(new ViewClickListener(this, 0));
        back.setVisibility(nativePortal ? View.VISIBLE : View.GONE);
        header.addView(back);
        TextView title = new TextView(this);
        title.setId(R.id.tvPortalTitle);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dp8, 0, dp8, 0);
        header.addView(title);
        chrome.addView(header);
        LinearLayout tabBar = new LinearLayout(this);
        String[] paths = {"/", "/billing", "/devices", "/profile"};
        for (int i = 0; i < paths.length; i++) {
            TextView tab = new TextView(this);
            tab.setId(i == 0 ? R.id.tab_home : View.generateViewId());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, dp8, 0, dp8);
            tabs.put(tab.getId(), paths[i]);
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (Map.Entry<Integer, String> entry : tabs.entrySet()) {
            tabBar.findViewById(entry.getKey()).setOnClickListener(new MenuClickListener(this, entry, 0));
        }
        chrome.addView(tabBar);
        root.addView(chrome);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(3 * density)));

        FrameLayout page = new FrameLayout(this);
        webView = new WebView(this);
        page.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // R.id.swipe: the first-load indicator, hidden by the first finished or failed page.
        ProgressBar loading = new ProgressBar(this);
        loading.setId(R.id.swipe);
        page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout overlay = new LinearLayout(this);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setClickable(true);
        TextView message = new TextView(this);
        message.setText("Halaman belum dapat dimuat. Periksa koneksi lalu coba lagi.");
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp8 * 3, dp8, dp8 * 3, dp8);
        overlay.addView(message);
        Button retry = new Button(this);
        retry.setText("Coba lagi");
        retry.setOnClickListener(new ViewClickListener(this, 1));
        overlay.addView(retry);
        overlay.setVisibility(View.GONE);
        errorOverlay = overlay;
        page.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    String language() {
        return getSharedPreferences("encp_preferences", MODE_PRIVATE).getString("language", "id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getData() != null) {
            // The Google sign-in return: encp://auth-complete?request_id=...
            googleAuth.handleRedirect(intent.getData());
            return;
        }
        String url = intent.getStringExtra("url");
        if (url != null && isOwnAppUri(Uri.parse(url))) new MainActivityTask(this, url, 1).run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleAuth.paused = false;
        // Back from the browser with a sign-in still pending: check it now.
        if (!googleAuth.prefs.getString("request_id", "").isEmpty()) googleAuth.resumeCheck();
    }

    @Override
    protected void onPause() {
        googleAuth.paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences("encp_mobile_session", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(sessionListener);
        getSharedPreferences("encp_push", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(pushListener);
        DownloadProgressDialog download = activeDownload;
        activeDownload = null;
        if (download != null) {
            // Flag first, then disconnect, as the cancel button does.
            download.controller.cancelled = true;
            HttpURLConnection connection = download.controller.connection;
            if (connection != null) connection.disconnect();
            download.refreshUi();
        }
        resolveGeoPermission(false);
        resolveCameraPermission(false);
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
        googleAuth.mainHandler.removeCallbacks(googleAuth.checkRunnable);
        googleAuth.executor.shutdownNow();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;
        for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_GEOLOCATION:
                resolveGeoPermission(granted);
                return;
            case REQUEST_WEB_CAMERA:
                resolveCameraPermission(granted);
                return;
            case REQUEST_CHOOSER_CAMERA: {
                // Continue only on the same page load that asked for the camera.
                ValueCallback<Uri[]> callback = fileChooserCallback;
                boolean samePage = cameraRequestEpoch == sessionEpoch && cameraRequestUrl != null
                        && cameraRequestUrl.equals(webView.getUrl());
                cameraRequestUrl = null;
                if (granted && samePage && callback != null) {
                    try {
                        launchCameraCapture();
                        return;
                    } catch (Exception e) {
                        cameraOutputUri = null;
                        cameraPageUrl = null;
                        Toast.makeText(this, "Kamera atau pemilih file tidak tersedia pada perangkat ini.", Toast.LENGTH_SHORT).show();
                    }
                }
                fileChooserCallback = null;
                if (callback != null) callback.onReceiveValue(null);
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Volume keys act as camera keys (shutter or zoom) while the web camera is fullscreen. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (volumeCameraEnabled && !"system".equals(volumeAction)
                && (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Held keys repeat; only the first press is sent.
                if (pressedVolumeKeys.add(code)) {
                    try {
                        dispatchWebEvent("encp:camera-volume-key", new JSONObject().put("action", volumeAction)
                                .put("key", code == KeyEvent.KEYCODE_VOLUME_UP ? "up" : "down"));
                    } catch (Exception ignored) {
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                pressedVolumeKeys.remove(code);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void dispatchWebEvent(String name, JSONObject detail) {
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ",{detail:" + detail + "}));", null);
    }

    /** Back button and title of the native portal header. */
    public void updatePortalChrome(String url) {
        findViewById(R.id.btnBack).setVisibility(nativePortal && !volumeCameraEnabled ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tvPortalTitle)).setText(PortalTitles.titleFor(url, language()));
    }

    /** Tells the page the native session state and the current epoch; it answers saveSession or sessionRejected with that epoch. */
    public void syncSessionToWeb() {
        try {
            dispatchWebEvent("encp:native-session", new JSONObject().put("epoch", sessionEpoch)
                    .put("hasSession", !webAppLocked && sessionStore.hasToken()).put("locked", webAppLocked));
        } catch (Exception ignored) {
        }
    }

    /** Asks the page for its profile; it answers with setProfile. */
    public void fetchProfile() {
        dispatchWebEvent("encp:profile-request", new JSONObject());
    }

    /** The page's auth state as JSON {"signedIn":bool,"userId":"..."}; anything else counts as signed out. */
    public void applyAuthState(String state) {
        try {
            JSONObject auth = new JSONObject(state);
            signedIn = auth.optBoolean("signedIn", false);
            userId = signedIn ? auth.optString("userId", "") : "";
        } catch (Exception e) {
            signedIn = false;
            userId = "";
        }
    }

    public void dispatchCameraContext(String context) {
        try {
            dispatchWebEvent("encp:camera-context", new JSONObject().put("context", context).put("userId", userId)
                    .put("shutterSound", CameraSoundPrefs.isShutterSoundEnabled(this, userId))
                    .put("volumeAction", volumeAction).put("fullscreen", volumeCameraEnabled));
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers the stored push token for the signed-in session, once per token and session
     * (POST /api/mobile/devices, as the native module does). A failure allows a later retry.
     */
    public void registerPushToken() {
        String pushToken = getSharedPreferences("encp_push", MODE_PRIVATE).getString("token", "");
        String sessionId = getSessionId();
        if (webAppLocked || pushToken.isEmpty() || sessionId.isEmpty()) return;
        final String key = pushToken + "|" + sessionId;
        if (key.equals(registeredPushKey)) return;
        registeredPushKey = key;
        final String language = language();
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                String accessToken = sessionStore.getToken();
                if (!accessToken.isEmpty()) {
                    byte[] body = new JSONObject().put("token", pushToken).put("platform", "android").put("app_version", "1.8.30")
                            .put("language", language).put("device_name", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL)
                            .toString().getBytes(StandardCharsets.UTF_8);
                    connection = (HttpURLConnection) new URL(PORTAL_ORIGIN + "/api/mobile/devices").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                    connection.setRequestProperty("Origin", PORTAL_ORIGIN);
                    try (OutputStream output = connection.getOutputStream()) {
                        output.write(body);
                    }
                    int status = connection.getResponseCode();
                    ok = status >= 200 && status < 300;
                }
            } catch (Exception ignored) {
            } finally {
                if (connection != null) connection.disconnect();
            }
            if (!ok) runOnUiThread(() -> {
                if (key.equals(registeredPushKey)) registeredPushKey = null;
            });
        }, "encp-push-register").start();
    }

    public void setTabLabels(String language) {
        String[][] labels = {
            {"Beranda", "Tagihan", "Perangkat", "Profil"},
            {"Home", "Billing", "Devices", "Profile"},
            {"\u9996\u9875", "\u8d26\u5355", "\u8bbe\u5907", "\u4e2a\u4eba\u8d44\u6599"},
        };
        String[] row = labels["en".equals(language) ? 1 : "zh".equals(language) ? 2 : 0];
        int i = 0;
        for (Integer id : tabs.keySet()) ((TextView) findViewById(id)).setText(row[i++]);
    }

    /** Marks the tab whose path is the page's path, or the closest parent path. */
    public void highlightTab(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null || path.isEmpty()) path = "/";
        Integer selected = null;
        int best = -1;
        for (Map.Entry<Integer, String> entry : tabs.entrySet()) {
            String tab = entry.getValue();
            boolean match = tab.equals("/") ? path.equals("/") : path.equals(tab) || path.startsWith(tab + "/");
            if (match && tab.length() > best) {
                best = tab.length();
                selected = entry.getKey();
            }
        }
        boolean own = url != null && isOwnAppUri(Uri.parse(url));
        for (Integer id : tabs.keySet()) {
            TextView tab = findViewById(id);
            boolean on = own && id.equals(selected);
            tab.setSelected(on);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * VPS catalog pages (/shop/vps...) are open only while the catalog policy enables them;
     * otherwise the page goes to the physical shop. Returns true when it took the URL over.
     */
    public boolean handleShopUrl(String url, boolean fromPageStart) {
        if (url == null || catalogPolicy.enabled) return false;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!isOwnAppUri(uri) || path == null || !(path.equals("/shop/vps") || path.startsWith("/shop/vps/"))) return false;
        if (fromPageStart) webView.stopLoading();
        webView.loadUrl(PORTAL_ORIGIN + "/shop/physical");
        return true;
    }

    public void resolveGeoPermission(boolean granted) {
        GeolocationPermissions.Callback callback = geoCallback;
        String origin = geoOrigin;
        geoCallback = null;
        geoOrigin = null;
        // The grant is not retained, as in EncpChromeClient.
        if (callback != null) callback.invoke(origin, granted, false);
    }

    public void resolveCameraPermission(boolean granted) {
        PermissionRequest request = pendingPermissionRequest;
        pendingPermissionRequest = null;
        if (request == null) return;
        if (granted && signedIn && !webAppLocked) {
            request.grant(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE});
        } else {
            request.deny();
        }
    }

    /** The page may handle back itself (window.encpHandleBack returning true); otherwise goBackOrFinish. */
    public void onBackNavigation() {
        webView.evaluateJavascript("(function(){try{return !!(window.encpHandleBack&&window.encpHandleBack());}"
                + "catch(e){return false;}})()", new ValueCallbackAdapter(0, this));
    }

    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void finishNativeLogin() {
        setResult(RESULT_OK);
        finish();
    }

    public void openNativeHome() {
        startActivity(new Intent(this, NativeHomeActivity.class).putExtra("show_native_home", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    /** The web camera works on the sales pages (its photos go to cache/sales-camera and the gallery). */
    public boolean isWebCameraPage() {
        String url = webView.getUrl();
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return isOwnAppUri(uri) && path != null && (path.equals("/sales") || path.startsWith("/sales/"));
    }

    public boolean isOnGpsPhotoPage() {
        return NativeGpsCameraActivity.isGpsPhotoUrl(webView.getUrl());
    }

    /** The native session id (jti of the stored token), or "" when signed out. Safe on any thread. */
    public String getSessionId() {
        return getSharedPreferences("encp_mobile_session", MODE_PRIVATE).getString("session_id", "");
    }

    /** Creates the MediaStore entry the camera writes into, then opens the camera (result: MainActivityResultCallback kind 2). */
    public void launchCameraCapture() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ENCP_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ENCP");
        Uri output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (output == null) throw new IOException("camera_output_unavailable");
        cameraOutputUri = output;
        cameraPageUrl = webView.getUrl();
        cameraEpoch = sessionEpoch;
        cameraCaptureLauncher.launch(output);
    }

    /**
     * beginGalleryPhoto(id, pageUrl, metadataJson), galleryPhotoChunk(id, base64) and
     * finishGalleryPhoto(id): a photo arrives in base64 chunks, then is saved on a background thread.
     */
    public void handleGalleryMessage(String message, JSONArray args) throws Exception {
        switch (message) {
            case "beginGalleryPhoto":
                galleryBuffer = null;
                galleryPhotoId = null;
                if (args.length() != 3 || !args.getString(1).equals(webView.getUrl()) || !isWebCameraPage() || webAppLocked) return;
                galleryPhotoId = args.getString(0);
                galleryPageUrl = args.getString(1);
                String metadata = args.getString(2);
                galleryMetadata = metadata.isEmpty() ? new JSONObject() : new JSONObject(metadata);
                galleryBuffer = new ByteArrayOutputStream();
                return;
            case "galleryPhotoChunk": {
                if (galleryBuffer == null || args.length() != 2 || !args.getString(0).equals(galleryPhotoId)) return;
                byte[] chunk = args.getString(1).getBytes(StandardCharsets.US_ASCII);
                if (galleryBuffer.size() + chunk.length > MAX_GALLERY_BASE64) {
                    galleryBuffer = null;
                    sendGalleryFailure(galleryPhotoId, "Foto terlalu besar.");
                    return;
                }
                galleryBuffer.write(chunk);
                return;
            }
            case "finishGalleryPhoto": {
                if (galleryBuffer == null || args.length() != 1 || !args.getString(0).equals(galleryPhotoId)) return;
                byte[] base64 = galleryBuffer.toByteArray();
                String id = galleryPhotoId;
                galleryBuffer = null;
                galleryPhotoId = null;
                if (galleryBusy) {
                    sendGalleryFailure(id, "Foto sebelumnya masih disimpan.");
                    return;
                }
                galleryBusy = true;
                // GallerySaveTask takes the photo id as its key and the page URL as its id.
                new Thread(new GallerySaveTask(this, sessionEpoch, id, base64, galleryMetadata, galleryPageUrl), "encp-gallery-save").start();
                return;
            }
            default:
        }
    }

    void sendGalleryFailure(String id, String reason) throws Exception {
        dispatchWebEvent("encp:gallery-saved", new JSONObject().put("id", id).put("ok", false).put("reason", reason));
    }

    /** Checks shared by the four downloads; shows why a download cannot start. */
    boolean canDownload() {
        if (webAppLocked || getSessionId().isEmpty()) {
            Toast.makeText(this, "Silakan login kembali untuk mengunduh dokumen.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /** Shows the progress dialog and renders the document on a background thread with the session (CacheFileSaveTask). */
    void startDownload(String title, String fileName, String url, int mode, String threadName) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(this, title);
        activeDownload = dialog;
        new Thread(new CacheFileSaveTask(this, dialog, fileName, url, sessionStore.getToken(),
                CookieManager.getInstance().getCookie(url), sessionEpoch, getSessionId(), mode), threadName).start();
    }

    public void startInvoiceDownload(String url) {
        String id = InvoiceRenderer.matchInvoiceUrl(url);
        if (id == null || !canDownload()) return;
        if (invoiceDownloading) {
            Toast.makeText(this, "PDF invoice sedang diunduh.", Toast.LENGTH_SHORT).show();
            return;
        }
        invoiceDownloading = true;
        startDownload("PDF invoice", id, url, 1, "encp-invoice-download");
    }

    public void startQuotationDownload(String url) {
        String id = QuotationRenderer.matchQuotationUrl(url);
        if (id == null || !canDownload()) return;
        if (quotationDownloading) {
            Toast.makeText(this, "PDF penawaran sedang diunduh.", Toast.LENGTH_SHORT).show();
            return;
        }
        quotationDownloading = true;
        startDownload("PDF penawaran", InvoiceFileNames.build("penawaran-", id, ".pdf"), url, 0, "encp-quotation-download");
    }

    public void startMonitoringReport(String url) {
        if (!MonitoringReportBuilder.isMonitoringReportUrl(url) || !canDownload()) return;
        if (monitoringDownloading) {
            Toast.makeText(this, "Laporan SLA/MRTG sedang diunduh.", Toast.LENGTH_SHORT).show();
            return;
        }
        monitoringDownloading = true;
        startDownload("PDF SLA/MRTG", InvoiceFileNames.build("laporan-", String.valueOf(System.currentTimeMillis()), ".pdf"), url, 2, "encp-monitoring-download");
    }

    public void startSalesReportDownload(String url) {
        if (SalesReportWriter.matchSalesReportUrl(url) == null || !canDownload()) return;
        if (salesReportDownloading) {
            Toast.makeText(this, "Laporan Excel sedang diunduh.", Toast.LENGTH_SHORT).show();
            return;
        }
        salesReportDownloading = true;
        startDownload("Laporan Excel", InvoiceFileNames.build("laporan-penjualan-", String.valueOf(System.currentTimeMillis()), ".xlsx"), url, 3, "encp-sales-report-download");
    }
}
