/*
 * A full-screen camera activity that stamps photos and videos with location and identity data,
 * builds its interface in code and only captures while the session and permission flags allow it.
 * onCreate builds the views, registers preference and display listeners, marks the session live
 * and starts the access check. onResume binds CameraX and starts location updates, and onPause
 * releases both. The shutter leads to either a countdown or startCapture: photos are written by
 * ImageCapture while the worker pool asks the server to sign the stamp, and videos go through the
 * Recorder. Each async task gets a snapshot of sessionGeneration, cameraGeneration,
 * locationGeneration or focusGeneration, and bumping a counter marks every older task as outdated.
 */
package net.galretro.encp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;

import api.ApiClient;

import app.listeners.BrightnessGuard;
import app.listeners.CallbackTask;
import app.listeners.CameraClickListener;
import app.listeners.CameraControlClickListener;
import app.listeners.CameraSettingConsumer;
import app.listeners.CameraSettingSupplier;
import app.listeners.CameraStateObserver;
import app.listeners.CameraUiUpdateTask;
import app.listeners.CaptureCountdownTimer;
import app.listeners.CaptureSession;
import app.listeners.ControlRect;
import app.listeners.DialogShowListener;
import app.listeners.DisplayChangeListener;
import app.listeners.FocusResultTask;
import app.listeners.FocusRingView;
import app.listeners.GeoStamp;
import app.listeners.GpsCameraCallbacks;
import app.listeners.GpsCameraTask;
import app.listeners.GpsLocationListener;
import app.listeners.GpsPhotoTask;
import app.listeners.LayoutChangeListener;
import app.listeners.LocationUploadTask;
import app.listeners.NoOpDialogClickListener;
import app.listeners.OverlayIconView;
import app.listeners.PathPrefixMatcher;
import app.listeners.PhotoCaptureTask;
import app.listeners.PinchZoomListener;
import app.listeners.PreferenceChangeListener;
import app.listeners.PreviewLayout;
import app.listeners.QualityIndexSupplier;
import app.listeners.QualitySelectListener;
import app.listeners.RecordingFinalizer;
import app.listeners.SessionStore;
import app.listeners.SettingsDialogDismissListener;
import app.listeners.StampRenderer;
import app.listeners.TapGestureListener;
import app.listeners.VectorIconDrawable;
import app.listeners.ZoomTouchListener;

import app.nativebridge.NativeTask;

import camerastate.ZoomInfo;

import concurrent.PendingFuture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import org.json.JSONObject;

import preview.CameraPreviewView;

/**
 * Kamera GPS native: foto dan video dengan stempel waktu server, koordinat, alamat, peta dan
 * identitas. The screen opens from a bare intent, checks access with the session token, then
 * binds the camera and starts location updates. Every async result carries a generation and is
 * dropped once it no longer matches.
 */
public class NativeGpsCameraActivity extends b.h {
    /** A fix older than two minutes is not used for a stamp. */
    static final long LOCATION_MAX_AGE_NANOS = 120_000_000_000L;
    /**
     * Request code passed to requestPermissions by permissionLauncher; onRequestPermissionsResult
     * handles only this code and passes any other code to super.
     */
    static final int PERMISSION_REQUEST = 2301;

    // Session gating. sessionActive is true while the screen's session is live.
    public boolean resumed, destroyed, sessionActive, openingCamera, resetPending, checkingAccess, permissionChecked, permissionRequestPending;
    /**
     * resetSession bumps sessionGeneration, and bindCamera and releaseCamera bump
     * cameraGeneration. sessionVersion is read from SessionStore once in onCreate, while
     * startCapture reads the store's version again for each capture.
     */
    public int sessionGeneration, cameraGeneration, permissionEpoch, sessionVersion;
    public String sessionId = "";
    public SessionStore sessionStore;
    public JSONObject profile;
    public long lastSessionTime;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Every posted runnable goes through this main-thread handler: access check, resume task,
     * location timeout and clock sync. onDestroy removes the two repeating ones from it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Network and photo work; daemon threads, so an open screen never keeps the process alive. */
    public final ExecutorService workerPool = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "encp-gps-camera");
        thread.setDaemon(true);
        return thread;
    });
    /** Re-syncs the server clock every 5 minutes (CameraUiUpdateTask mode 1 re-posts it). */
    public final Runnable clockSyncTask = new GpsCameraTask(this, 1);
    /**
     * startLocationUpdates posts this 20 s after each new location request, first removing any
     * pending copy so only one timeout is ever queued.
     */
    public final Runnable locationTimeoutTask = new GpsCameraTask(this, 3);

    // Camera
    public ProcessCameraProvider cameraProvider;
    /**
     * Null whenever no camera is bound; zoom, focus, capture and rotation handling all return
     * early on null.
     */
    public LifecycleCamera boundCamera;
    public ImageCapture imageCapture;
    public Recorder recorder;
    /**
     * Non-null from recorder.start until the recording ends; while set, the shutter stops
     * recording and onResume does not rebind.
     */
    public Recording activeRecording;
    /**
     * micEnabled and includeIdentity start true and are saved per account by savePreferences;
     * torchOn and flashMode are reset on every bind.
     */
    public boolean cameraReady, frontCamera, videoMode, torchOn, torchBusy, saving, videoStopping, micEnabled = true, includeIdentity = true;
    /** Set by BrightnessGuard while the screen flash holds the window brightness. */
    public boolean brightnessSaved;
    /** 0 off, 1 torch, 2 flash on capture, 3 screen flash. */
    public int flashMode, flashGeneration, focusGeneration, timerSeconds, countdownValue, displayRotation = -1;
    /**
     * Nanoseconds; refreshControls divides by 1_000_000_000 to show minutes and seconds, and
     * startCapture zeroes it for each recording.
     */
    public long recordingElapsed;
    /** The window brightness saved by BrightnessGuard. */
    public float savedBrightness;
    public CaptureCountdownTimer countdownTimer;
    /**
     * volumeKeyAction "system" passes volume keys through, "zoom" zooms, and any other value fires
     * the shutter. An empty lastSavedUri keeps the gallery button disabled.
     */
    public String volumeKeyAction = "shutter", quality = "HD", lastSavedUri = "", lastMimeType = "image/jpeg", statusMessage = "";

    // GPS and stamp
    public LocationManager locationManager;
    public GpsLocationListener locationListener;
    public boolean locating, preparingMap;
    /**
     * locationGeneration goes up with every startLocationUpdates and is handed to the new
     * listener; lookUpLocation sets gpsState to 2.
     */
    public int locationGeneration, gpsState;
    public Location lastLocation;
    public JSONObject lastGeoData;
    /**
     * overlayBitmap and pendingBitmap go into every GeoStamp; lookUpLocation clears pendingBitmap
     * so a stamp never carries the previous fix's image. previewFrame holds the half-size video
     * stamp.
     */
    public Bitmap pendingBitmap, overlayBitmap, previewFrame;

    // Views
    public FrameLayout rootLayout;
    public CameraPreviewView previewView;
    public OverlayIconView overlayView;
    public FocusRingView focusRing;
    public View screenFlashView;
    public TextView zoomLabel, countdownText, statusText, infoText, settingsInfoText;
    public ImageButton shutterButton, galleryButton, switchButton, flashButton, timerButton, modeButton, retryButton;
    public LinearLayout topBar, zoomBar;
    public AlertDialog settingsDialog;
    /**
     * System-bar margins in pixels; updateLayout and place offset every control by them.
     */
    public int marginLeft, marginTop, marginRight, marginBottom;
    public GpsCameraCallbacks callbacks;
    public PreferenceChangeListener sessionListener;
    public DisplayChangeListener displayListener;

    /** Screen flash (ScreenFlashView): white view and full brightness until clear(). */
    public final y.F_2 screenFlash = new y.F_2() {
        @Override
        public void a(long expirationTimeMillis, y.G_2 listener) {
            screenFlashView.setAlpha(1f);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = 1f;
            getWindow().setAttributes(params);
            listener.a();
        }

        @Override
        public void clear() {
            screenFlashView.setAlpha(0f);
        }
    };

    /** The portal's GPS photo page, e.g. https://portal.example/gps-photo or a sub-path of it. */
    public static boolean isGpsPhotoUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme()) && "portal.example".equals(uri.getHost()) && uri.getPath() != null
                && PathPrefixMatcher.isSameOrSubpath(uri.getPath(), "/gps-photo");
    }

    public static boolean isLocationFresh(Location location) {
        // Compares elapsed-realtime clocks rather than wall time, so changing the device clock has
        // no effect. A fix taken 90 s ago gives 90e9 ≤ 120e9 and is fresh; one taken 121 s ago is
        // stale; null is never fresh.
        return location != null && SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos() <= LOCATION_MAX_AGE_NANOS;
    }

    /** Decodes with a power-of-two sample size so the longer side stays under twice maxSide. */
    public static Bitmap decodeSampledBitmap(byte[] data, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // BitmapFactory reports non-positive dimensions when the bytes are not an image, so empty
        // or corrupt data is rejected before the real decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IllegalArgumentException("Gambar tidak valid.");
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) throw new IllegalArgumentException("Gambar tidak valid.");
        return bitmap;
    }

    /** A mutable copy of the captured JPEG, scaled and, for the front lens, mirrored. */
    public static Bitmap decodeScaledPhoto(File file, float scale, boolean flip) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        if (decoded == null) throw new IOException("Foto tidak dapat dibaca.");
        if (scale == 1f && !flip) return decoded;
        Matrix matrix = new Matrix();
        matrix.setScale(flip ? -scale : scale, scale);
        Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (scaled != decoded) decoded.recycle();
        return scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionStore = new SessionStore(this);
        sessionVersion = SessionStore.getSessionVersion();
        locationManager = getSystemService(LocationManager.class);
        callbacks = new GpsCameraCallbacks(this);
        // The launcher forwards straight to requestPermissions with PERMISSION_REQUEST, so the
        // grants come back through onRequestPermissionsResult.
        permissionLauncher = permissions -> requestPermissions(permissions, PERMISSION_REQUEST);
        buildViews();
        setContentView(rootLayout);
        previewView.getPreviewStreamState().observeForever(new CameraStateObserver(this, 0));
        // SharedPreferences keeps listeners weakly, so the listener stays in a field.
        sessionListener = new PreferenceChangeListener(this, 2);
        sessionStore.prefs.registerOnSharedPreferenceChangeListener(sessionListener);
        displayListener = new DisplayChangeListener(this, 0);
        // Display callbacks are delivered on mainHandler, which puts them on the main thread with
        // the views.
        getSystemService(DisplayManager.class).registerDisplayListener(displayListener, mainHandler);
        sessionActive = true;
        requestCameraAccess();
    }

    /**
     * Children added later draw on top: preview, overlay and focus ring first, controls above
     * them, and screenFlashView last so that it covers everything at full alpha. The layout params
     * given to controls here are provisional until updateLayout places them.
     */
    private void buildViews() {
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        previewView = new CameraPreviewView(this);
        overlayView = new OverlayIconView(this);
        focusRing = new FocusRingView(this);
        rootLayout.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(focusRing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One touch listener feeds both the pinch-scale detector and the tap detector, so pinch
        // zoom and tap focus work on the same view.
        previewView.setOnTouchListener(new ZoomTouchListener(new ScaleGestureDetector(this, new PinchZoomListener(this)),
                new GestureDetector(this, new TapGestureListener(0, this))));
        previewView.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
        rootLayout.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
        overlayView.addOnLayoutChangeListener(new LayoutChangeListener(this, 2));

        topBar = new LinearLayout(this);
        // The int passed to control or zoomButton is the kind CameraControlClickListener receives;
        // kinds 0 to 12 are each used exactly once in this method.
        topBar.addView(control("back", 4, "Tutup"));
        topBar.addView(flashButton = control("flash", 5, "Flash"));
        topBar.addView(timerButton = control("timer", 6, "Timer"));
        topBar.addView(control("satellite", 7, "Perbarui GPS"));
        topBar.addView(modeButton = control("video", 12, "Foto/Video"));
        topBar.addView(control("settings", 8, "Pengaturan"));
        topBar.addView(retryButton = control("lens", 3, "Coba lagi"));
        rootLayout.addView(topBar);
        galleryButton = control("gallery", 0, "Hasil terakhir");
        shutterButton = control("shutter", 1, "Ambil");
        switchButton = control("switch", 2, "Ganti kamera");
        rootLayout.addView(galleryButton);
        rootLayout.addView(shutterButton);
        rootLayout.addView(switchButton);
        zoomBar = new LinearLayout(this);
        // Translucent black behind the zoom bar; the same colour is used for the button
        // backgrounds.
        zoomBar.setBackground(roundedBackground(0x66000000, 24f));
        // Three cells of zero width and equal weight split the bar evenly; the middle one, kind
        // 10, also serves as the zoom label.
        zoomBar.addView(zoomButton("−", 9), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        zoomBar.addView(zoomLabel = zoomButton("1.0×", 10), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        zoomBar.addView(zoomButton("+", 11), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        rootLayout.addView(zoomBar);
        infoText = label(13f);
        infoText.setBackground(roundedBackground(0x99000000, 12f));
        rootLayout.addView(infoText);
        statusText = label(14f);
        rootLayout.addView(statusText);
        countdownText = label(72f);
        countdownText.setVisibility(View.GONE);
        rootLayout.addView(countdownText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        screenFlashView = new View(this);
        screenFlashView.setBackgroundColor(Color.WHITE);
        screenFlashView.setAlpha(0f);
        rootLayout.addView(screenFlashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Insets go to callbacks.d and are returned unconsumed, so child views still receive them.
        rootLayout.setOnApplyWindowInsetsListener((view, insets) -> {
            callbacks.d(view, new A0.y0_2(insets));
            return insets;
        });
    }

    /**
     * A 48 dp square minus 10 dp padding on each side leaves 28 dp for the icon; the label becomes
     * the content description read by accessibility services.
     */
    private ImageButton control(String icon, int kind, String label) {
        ImageButton button = new ImageButton(this);
        button.setImageDrawable(new VectorIconDrawable(icon, Color.WHITE));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackground(roundedBackground(0x66000000, 24f));
        int padding = dpToPx(10f);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(48f), dpToPx(48f)));
        button.setContentDescription(label);
        button.setOnClickListener(new CameraControlClickListener(this, kind));
        return button;
    }

    private TextView zoomButton(String text, int kind) {
        TextView button = label(15f);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new CameraControlClickListener(this, kind));
        return button;
    }

    /**
     * The black shadow keeps the white text readable over a bright preview.
     */
    private TextView label(float textSize) {
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(textSize);
        label.setShadowLayer(3f, 0f, 1f, Color.BLACK);
        label.setPadding(dpToPx(8f), dpToPx(4f), dpToPx(8f), dpToPx(4f));
        return label;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (isCaptureReady()) {
            if (hasCameraPermission() && boundCamera == null && activeRecording == null) bindCamera();
            startLocationUpdates();
        }
        mainHandler.post(new GpsCameraTask(this, 0));
    }

    @Override
    protected void onPause() {
        resumed = false;
        cancelCountdown();
        stopLocationUpdates();
        // The camera is released while hidden; a recording then finalizes as source inactive.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        sessionActive = false;
        sessionStore.prefs.unregisterOnSharedPreferenceChangeListener(sessionListener);
        getSystemService(DisplayManager.class).unregisterDisplayListener(displayListener);
        mainHandler.removeCallbacks(clockSyncTask);
        mainHandler.removeCallbacks(locationTimeoutTask);
        if (settingsDialog != null) settingsDialog.dismiss();
        workerPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        HashMap<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        callbacks.g(results);
    }

    /** Volume keys follow the setting: shutter, zoom (0.5 per press) or the system volume. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
        if (!up && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN || "system".equals(volumeKeyAction) || !isCaptureReady()) return super.onKeyDown(keyCode, event);
        if ("zoom".equals(volumeKeyAction)) adjustZoomBy(up ? 0.5f : -0.5f);
        else if (event.getRepeatCount() == 0) onShutterPressed();
        return true;
    }

    /** The access check passed and the screen's session is still the one it opened with. */
    public boolean isCaptureReady() {
        return sessionActive && !destroyed && !resetPending && permissionChecked;
    }

    public boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the access check (CameraUiUpdateTask mode 2, then the worker). */
    public void requestCameraAccess() {
        // checkingAccess stops a second check from starting while one runs; the posted task
        // carries the current sessionGeneration.
        if (checkingAccess || !sessionActive) return;
        checkingAccess = true;
        setStatus("Memeriksa akses kamera GPS…");
        mainHandler.post(new CameraUiUpdateTask(this, sessionGeneration, 2));
    }

    public void showAccessError(String message) {
        setStatus(message);
    }

    /**
     * cameraReady is cleared before setStatus so the refresh it triggers disables the shutter.
     */
    public void showCameraError(String message) {
        cameraReady = false;
        setStatus(message);
    }

    /** Drops the screen's session: nothing more is captured until it is opened again from Home. */
    public void resetSession(String message) {
        resetPending = true;
        sessionActive = false;
        permissionChecked = false;
        sessionGeneration++;
        cancelCountdown();
        stopLocationUpdates();
        if (activeRecording != null) stopRecording();
        releaseCamera();
        if (settingsDialog != null) settingsDialog.dismiss();
        setStatus(message);
    }

    /** Asks CameraX for the provider; CallbackTask kind 1 takes it, then binds (CameraUiUpdateTask mode 0). */
    public void bindCamera() {
        if (!isCaptureReady() || !hasCameraPermission()) return;
        cameraGeneration++;
        openingCamera = true;
        PendingFuture future = ProcessCameraProvider.getInstance(this);
        future.addListener(new CallbackTask(this, cameraGeneration, future, 1), getMainExecutor());
        refreshControls();
    }

    /** Binds preview with photo or video for the chosen lens; false when the camera cannot. */
    public boolean bindCameraUseCases() {
        if (cameraProvider == null) return false;
        cameraProvider.unbindAll();
        boundCamera = null;
        cameraReady = false;
        torchOn = false;
        flashMode = 0;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        imageCapture = videoMode ? null : new ImageCapture(landscape ? 1600 : 1200, landscape ? 1200 : 1600);
        recorder = videoMode ? new Recorder(quality, callbacks) : null;
        if (imageCapture != null) {
            imageCapture.setFlashMode(2);
            imageCapture.setScreenFlash(new BrightnessGuard(this, screenFlash));
        }
        try {
            boundCamera = cameraProvider.bindToLifecycle(this, frontCamera, previewView, imageCapture, recorder);
        } catch (RuntimeException e) {
            imageCapture = null;
            recorder = null;
            refreshControls();
            return false;
        }
        openingCamera = false;
        boundCamera.y().observeForever(new CameraStateObserver(this, 1));
        boundCamera.torchState.observeForever(new CameraStateObserver(this, 2));
        boundCamera.cameraState.observeForever(new CameraStateObserver(this, 3));
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        refreshControls();
        return true;
    }

    private void releaseCamera() {
        // A provider result still on its way is dropped.
        cameraGeneration++;
        if (cameraProvider != null) cameraProvider.unbindAll();
        boundCamera = null;
        cameraReady = false;
        imageCapture = null;
        recorder = null;
    }

    /** Rebinds for the new display rotation, unless a capture is in progress. */
    public void restartIfRotated() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == displayRotation || boundCamera == null || saving || countdownTimer != null) return;
        bindCameraUseCases();
    }

    public void setZoomRatio(float ratio) {
        if (boundCamera != null) boundCamera.n().setZoomRatio(ratio);
    }

    public void adjustZoomBy(float delta) {
        // Adds to the ratio the zoom state reports now, for example 2.0 plus 0.5 asks for 2.5;
        // this method sets no upper or lower bound.
        if (boundCamera != null) setZoomRatio(((ZoomInfo) boundCamera.y().d()).zoomRatio() + delta);
    }

    /** Focus and metering at a point of the preview; FocusResultTask reports the result. */
    public void focusAt(float x, float y, boolean tap) {
        if (boundCamera == null) return;
        int width = previewView.getWidth(), height = previewView.getHeight();
        int request = ++focusGeneration;
        J4.a future = boundCamera.n().startFocusAndMetering(width > 0 ? x / width : 0.5f, height > 0 ? y / height : 0.5f);
        future.addListener(new FocusResultTask(this, boundCamera, request, future, tap, x, y), getMainExecutor());
    }

    /**
     * While recording, the shutter only stops it. With a timer of 3 s, "3" is shown and a 3000 ms
     * CaptureCountdownTimer starts; a non-null countdownTimer then blocks further presses until
     * the countdown is cancelled or ends.
     */
    public void onShutterPressed() {
        if (videoMode && activeRecording != null) {
            stopRecording();
            return;
        }
        if (!isCaptureReady() || boundCamera == null || !cameraReady || saving || countdownTimer != null) return;
        if (timerSeconds > 0) {
            countdownValue = timerSeconds;
            countdownText.setText(Integer.toString(countdownValue));
            countdownText.setVisibility(View.VISIBLE);
            countdownTimer = new CaptureCountdownTimer(this, timerSeconds * 1000L);
            countdownTimer.start();
            refreshControls();
            return;
        }
        startCapture();
    }

    /**
     * Does nothing when no countdown is running.
     */
    private void cancelCountdown() {
        if (countdownTimer == null) return;
        countdownTimer.cancel();
        countdownTimer = null;
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Photo: ImageCapture writes the raw JPEG, the server signs the stamp meanwhile, and
     * PhotoCaptureTask stamps and saves it. Video: the Recorder burns the stamp into the frames.
     */
    public void startCapture() {
        if (!isCaptureReady() || boundCamera == null || !cameraReady || saving) {
            refreshControls();
            return;
        }
        // No fix means no stamp and no capture. The store's session version is read at capture
        // time, and the UUID names both the sign request and the cache file.
        GeoStamp stamp = buildStamp(StampRenderer.nowMillis());
        if (stamp == null) {
            setStatus("GPS belum didapat. Aktifkan lokasi lalu coba di tempat terbuka.");
            return;
        }
        int version = SessionStore.getSessionVersion();
        String requestId = UUID.randomUUID().toString();
        String token = sessionStore.getToken();
        // saving is set before any work so a second press is refused; the catch below clears it
        // again if the start throws.
        saving = true;
        try {
            if (videoMode) {
                // The stamp is drawn at half the recorder size, e.g. 960×540 for a 1920×1080
                // recorder.
                previewFrame = Bitmap.createBitmap(recorder.width / 2, recorder.height / 2, Bitmap.Config.ARGB_8888);
                StampRenderer.drawStamp(new Canvas(previewFrame), stamp, previewFrame.getWidth(), previewFrame.getHeight());
                String name = "VID_" + stamp.createdAtMillis + ".mp4";
                File file = null;
                ContentValues values = null;
                // Before Android 10 the video goes to a file in the public Movies directory; from
                // Android 10 on, MediaStore values with a relative path are used instead of a
                // file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Ergon/" + name);
                } else {
                    values = new ContentValues();
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Ergon");
                }
                // Audio needs both the setting and the permission; without the permission the
                // video is recorded silently rather than failing.
                boolean audio = micEnabled && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                recordingElapsed = 0;
                activeRecording = recorder.start(this, file, values, audio, getMainExecutor(), new RecordingFinalizer(this, version, file));
                setStatus("Merekam video…");
                return;
            }
            // The sign request runs on the worker pool while takePicture writes the JPEG;
            // PhotoCaptureTask receives the FutureTask so it can wait for the server's answer.
            JSONObject signRequest = stamp.toJson(requestId);
            FutureTask<JSONObject> serverTask = new FutureTask<>(() -> new JSONObject(new String(
                    ApiClient.post("/api/gps-photo/sign", signRequest, token, 65536, 3000), StandardCharsets.UTF_8)));
            workerPool.execute(serverTask);
            File photoFile = new File(getCacheDir(), "gps-capture-" + requestId + ".jpg");
            CaptureSession session = new CaptureSession(this);
            session.task = new PhotoCaptureTask(session, serverTask, SystemClock.elapsedRealtime(), stamp, photoFile, 1f, frontCamera, version, sessionGeneration, requestId);
            setStatus("Menyimpan foto…");
            imageCapture.takePicture(photoFile, getMainExecutor(), session);
        } catch (Exception e) {
            saving = false;
            activeRecording = null;
            setStatus(videoMode ? "Perekaman belum dapat dimulai." : "Foto belum dapat diambil.");
        }
    }

    /**
     * videoStopping makes repeated stop requests no-ops, and refreshControls disables the shutter
     * until the recording ends.
     */
    public void stopRecording() {
        if (activeRecording == null || videoStopping) return;
        videoStopping = true;
        activeRecording.stop();
        refreshControls();
    }

    /** The stamp for now, or null while there is no GPS fix. */
    public GeoStamp buildStamp(long nowMillis) {
        if (lastLocation == null) return null;
        return new GeoStamp(lastLocation, nowMillis, profile, lastGeoData, includeIdentity, null, overlayBitmap, pendingBitmap);
    }

    /** Location updates for a new request; GpsCameraTask mode 3 ends it after 20 s without a good fix. */
    public void startLocationUpdates() {
        if (!hasLocationPermission()) {
            setStatus("Izin lokasi belum aktif. Buka pengaturan izin aplikasi.");
            return;
        }
        stopLocationUpdates();
        locating = true;
        locationListener = new GpsLocationListener(this, ++locationGeneration);
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) locationManager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
        }
        mainHandler.removeCallbacks(locationTimeoutTask);
        mainHandler.postDelayed(locationTimeoutTask, 20000L);
        refreshControls();
    }

    public void stopLocationUpdates() {
        // Does nothing when no listener is registered and leaves the timeout task pending.
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener = null;
        locating = false;
    }

    /** Takes the fix for the stamp and looks up its map and address. */
    public void lookUpLocation(Location location, int generation) {
        Location fix = new Location(location);
        String token = sessionStore.getToken();
        gpsState = 2;
        preparingMap = true;
        pendingBitmap = null;
        lastGeoData = null;
        workerPool.execute(new LocationUploadTask(this, fix, true, token, generation, sessionGeneration));
        workerPool.execute(new LocationUploadTask(this, fix, false, token, generation, sessionGeneration));
        overlayView.invalidate();
    }

    /** Syncs the stamp clock with the server (GpsPhotoTask mode 0). */
    public void syncServerClock() {
        workerPool.execute(new GpsPhotoTask(this, sessionStore.getToken(), sessionGeneration, 0));
    }

    public void setStatus(String message) {
        statusMessage = message;
        refreshControls();
    }

    /**
     * Rebuilds every control from the fields and is called after almost every state change. The
     * shutter is enabled when ready and cameraReady, and then either not stopping while recording
     * or idle otherwise. Accuracy 4.6 shows as "GPS ±5 m". recordingElapsed of 75e9 ns shows
     * "01:15". The status line hides when its text is empty.
     */
    public void refreshControls() {
        boolean ready = isCaptureReady(), recording = activeRecording != null, idle = !saving && countdownTimer == null;
        shutterButton.setImageDrawable(new VectorIconDrawable(recording ? "cancel" : videoMode ? "record" : "shutter", videoMode ? 0xFFE5484D : Color.WHITE));
        shutterButton.setContentDescription(recording ? "Berhenti merekam" : videoMode ? "Rekam" : "Ambil foto");
        shutterButton.setEnabled(ready && cameraReady && (recording ? !videoStopping : idle));
        flashButton.setImageDrawable(new VectorIconDrawable("flash", flashMode == 0 ? 0x99FFFFFF : 0xFFFFD54F));
        flashButton.setEnabled(!torchBusy);
        timerButton.setImageDrawable(new VectorIconDrawable("timer", timerSeconds == 0 ? 0x99FFFFFF : 0xFFFFD54F));
        modeButton.setImageDrawable(new VectorIconDrawable("video", videoMode ? 0xFFE5484D : Color.WHITE));
        galleryButton.setEnabled(!lastSavedUri.isEmpty());
        switchButton.setEnabled(idle && cameraProvider != null);
        retryButton.setVisibility(ready && (cameraReady || openingCamera) ? View.GONE : View.VISIBLE);
        String gps = lastLocation == null ? (locating ? "Mencari GPS…" : "GPS belum aktif")
                : String.format(Locale.US, "GPS ±%.0f m%s", lastLocation.getAccuracy(), preparingMap ? " · memuat alamat" : "");
        infoText.setText(gps + (timerSeconds > 0 ? " · Timer " + timerSeconds + " dtk" : ""));
        long seconds = recordingElapsed / 1_000_000_000L;
        statusText.setText(recording ? String.format(Locale.US, "● REC %02d:%02d  %s", seconds / 60, seconds % 60, statusMessage) : statusMessage);
        statusText.setVisibility(statusText.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Settings are stored per account under "<key>:" plus its id. */
    public void savePreferences() {
        if (profile == null) return;
        String id = profile.optString("id");
        getSharedPreferences("gps_native", MODE_PRIVATE).edit().putBoolean("identity:" + id, includeIdentity).putString("volume:" + id, volumeKeyAction)
                .putString("quality:" + id, quality).putBoolean("mic:" + id, micEnabled).apply();
    }

    /**
     * The URI is kept in memory and, when a profile is known, saved under the "last:" and
     * "lastType:" keys; the refresh then enables the gallery button.
     */
    public void rememberSavedUri(Uri uri, String mimeType) {
        lastSavedUri = uri.toString();
        lastMimeType = mimeType;
        if (profile != null) getSharedPreferences("gps_native", MODE_PRIVATE).edit().putString("last:" + profile.optString("id"), lastSavedUri)
                .putString("lastType:" + profile.optString("id"), mimeType).apply();
        refreshControls();
    }

    /**
     * Any open dialog is dismissed first so only one exists. Each group pairs a supplier and a
     * consumer with the same mode index, and the quality list is shared by its supplier and
     * listener so that an index means the same label to both.
     */
    public void showSettingsDialog() {
        if (settingsDialog != null) settingsDialog.dismiss();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dpToPx(16f), dpToPx(8f), dpToPx(16f), dpToPx(8f));
        ArrayList<String> qualities = new ArrayList<>(Arrays.asList("SD", "HD", "FHD", "UHD"));
        optionGroup(content, "Mode", new String[]{"Foto", "Video"}, new CameraSettingSupplier(this, 0), new CameraSettingConsumer(this, 0));
        optionGroup(content, "Kualitas video", qualities.toArray(new String[0]), new QualityIndexSupplier(this, qualities), new QualitySelectListener(this, qualities));
        optionGroup(content, "Mikrofon", new String[]{"Aktif", "Mati"}, new CameraSettingSupplier(this, 1), new CameraSettingConsumer(this, 1));
        optionGroup(content, "Identitas pada stempel", new String[]{"Tampilkan", "Sembunyikan"}, new CameraSettingSupplier(this, 2), new CameraSettingConsumer(this, 2));
        optionGroup(content, "Tombol volume", new String[]{"Jepret", "Zoom", "Volume sistem"}, new CameraSettingSupplier(this, 3), new CameraSettingConsumer(this, 3));
        settingsInfoText = label(13f);
        settingsInfoText.setText("Foto dan video tersimpan di Galeri HP · album Ergon.");
        content.addView(settingsInfoText);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Pengaturan kamera").setView(scroll)
                .setPositiveButton("Tutup", new NoOpDialogClickListener()).setNeutralButton("Atur ulang", null).create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        dialog.setOnDismissListener(new SettingsDialogDismissListener(this, dialog));
        settingsDialog = dialog;
        dialog.show();
    }

    /**
     * The refresher shares the buttons list with every click listener and runs once after all
     * buttons are added, so it sees the full list when it sets the first state.
     */
    private void optionGroup(LinearLayout content, String title, String[] labels, IntSupplier selected, IntConsumer choose) {
        TextView heading = label(14f);
        heading.setText(title);
        content.addView(heading);
        ArrayList<Button> buttons = new ArrayList<>();
        NativeTask refresher = new NativeTask(this, buttons, selected, labels, 1);
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setAllCaps(false);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new CameraClickListener(this, choose, i, refresher));
            buttons.add(button);
            content.addView(button);
        }
        refresher.run();
    }

    /** Places the controls by PreviewLayout (dp) inside the system-bar margins. */
    public void updateLayout() {
        float density = getResources().getDisplayMetrics().density;
        int width = rootLayout.getWidth() - marginLeft - marginRight, height = rootLayout.getHeight() - marginTop - marginBottom;
        if (width <= 0 || height <= 0) return;
        PreviewLayout layout = new PreviewLayout(Math.round(width / density), Math.round(height / density), getResources().getConfiguration().fontScale);
        place(shutterButton, layout.shutterRect);
        place(galleryButton, layout.leftRect);
        place(switchButton, layout.rightRect);
        place(zoomBar, layout.bottomRect);
        place(infoText, layout.panelRect);
        ControlRect panel = (ControlRect) layout.panelRect;
        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top.leftMargin = marginLeft + dpToPx(8f);
        top.topMargin = marginTop + dpToPx(8f);
        topBar.setLayoutParams(top);
        FrameLayout.LayoutParams status = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        status.leftMargin = marginLeft + dpToPx(8f);
        status.rightMargin = marginRight + dpToPx(8f);
        status.topMargin = marginTop + dpToPx(panel.y() + panel.height() + 8);
        statusText.setLayoutParams(status);
    }

    /**
     * Rect values are dp relative to the area inside the margins; the cast fails for anything that
     * is not a ControlRect.
     */
    private void place(View view, Object rect) {
        ControlRect control = (ControlRect) rect;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(control.width()), dpToPx(control.height()));
        params.leftMargin = marginLeft + dpToPx(control.x());
        params.topMargin = marginTop + dpToPx(control.y());
        view.setLayoutParams(params);
    }

    /**
     * Rounds to the nearest pixel: 48 dp at density 2.625 gives 126 px.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The radius is given in dp and converted here, so corners look the same on every screen
     * density.
     */
    public Drawable roundedBackground(int argb, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(argb);
        drawable.setCornerRadius(dpToPx(radiusDp));
        return drawable;
    }
}
