/*
 * Bundles unrelated callbacks behind one set of interfaces: event-store deletion and paging
 * queries, camera capture and surface futures, renderer and camera start-up through completers, a
 * WebView message handler, component factories, and a React tracing listener. Every method reads
 * its operands from `first` and `second` and casts them to the types the current branch expects.
 * Some methods branch on `kind`; others such as b, d, n, onBridgeMessage and queryWithMetadata
 * ignore it and always assume one fixed pair of types. A mismatched pairing surfaces only as a
 * ClassCastException when the callback fires, not at construction.
 */
package app.dispatch;

import A0.p_2;

import E.G_2;
import E.X_2;
import E.e0_2;
import E.f0_2;
import E.o0_2;
import E.p0_2;
import E.q0_2;

import G.q_2;

import I.m_2;

import N4.e_2;

import O.s_2;

import Z0.k_2;

import W5.n_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bridge.ActivityHolder;
import app.listeners.CallbackTask;
import app.listeners.LoginStateTask;
import app.listeners.MainActionTask;
import app.listeners.SessionResetTask;
import app.listeners.MiscTask;

import c4.g_2;

import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.devsupport.inspector.TracingState;
import com.facebook.react.devsupport.inspector.TracingStateListener;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactHostInspectorTarget;
import com.google.firebase.FirebaseCommonRegistrar;

import d4.f_2;
import d4.h;

import f5.i_2;

import h0.t_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NoWhenBranchMatchedException;

import n0.j_2;
import n0.l_2;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;
import net.galretro.encp.R;

import org.json.JSONArray;

import portal.PortalTitles;

import prefs.CameraSoundPrefs;

import r.C0_2;
import r.Q_2;
import r.h0_2;
import r.n0_2;
import r.t0;

import y.Y_2;
import y.g0_2;
import y.u_2;
import y.z_2;

// One class serves many small tasks; `kind` selects which one runs.
public final class DispatchTask implements k_2, o0_2, g0_2, j_2, I.a, e4.b_2, f_2, TracingStateListener, D4.d_2, D4.a, e_2 {
    /**
     * Chooses the branch inside the switch-based methods; any value without its own case falls
     * into that method's default branch.
     */
    public final int kind;
    /**
     * The first operand, whose runtime type depends on kind and on which interface method is
     * invoked.
     */
    public final Object first;
    public final Object second;

    /**
     * Nothing is validated here, so the caller must pair kind with objects of the types the
     * matching branch casts to.
     */
    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object a() {
        // Both branches return null, so only the side effects matter: kind 8 deletes rows, and
        // every other kind records drop counts per log source.
        switch (kind) {
            case 8: {
                g_2 uploader = (g_2) first;
                Iterable eventIds = (Iterable) second;
                h store = (h) uploader.c;
                // The statement is compiled only when at least one id exists, so an empty batch
                // neither touches the database nor builds an id list from nothing.
                if (eventIds.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + h.O(eventIds);
                    store.c().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                g_2 uploader = (g_2) first;
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) second).entrySet()) {
                    d4.c_2 eventStore = uploader.i;
                    // The map's Integer value is widened to long, so a count of 3 becomes 3L; a
                    // null value would fail on unboxing.
                    long count = ((Integer) entry.getValue()).intValue();
                    String logSource = (String) entry.getKey();
                    ((h) eventStore).u(count, Z3.c_2.INVALID_PAYLOD, logSource);
                }
                return null;
            }
        }
    }

    @Override
    public J4.a apply(Object arg) {
        switch (kind) {
            case 7: {
                E.c_2 capture = (E.c_2) first;
                ArrayList captureConfigs = (ArrayList) second;
                Void ignored = (Void) arg;
                C0.a holder = (C0.a) capture.d;
                // Only the first capture config is consulted, and any later entries are ignored;
                // an empty list fails with IndexOutOfBoundsException before any future is created.
                Integer quality = (Integer) ((X_2) captureConfigs.get(0)).b.d(X_2.j, 100);
                Objects.requireNonNull(quality);
                int qualityValue = quality;
                Integer rotation = (Integer) ((X_2) captureConfigs.get(0)).b.d(X_2.i, 0);
                Objects.requireNonNull(rotation);
                int rotationValue = rotation;
                p_2 pipeline = ((S.d_2) holder.S).w;
                J4.a future;
                // A missing pipeline is reported through the returned J4.a rather than thrown, so
                // the caller sees the failure in the same way as a capture error.
                if (pipeline != null) {
                    future = ((s_2) pipeline.T).k(qualityValue, rotationValue);
                } else {
                    Exception error = new Exception("Failed to take picture: pipeline is not ready.");
                    future = new m_2(1, error);
                }
                return future;
            }
            case 18: {
                h0_2 session = (h0_2) first;
                f0_2 surface = (q0_2) second;
                Void ignored = (Void) arg;
                // The session's b runs before the surface's a, and the session's m supplies the
                // result, so this order is kept on every call.
                session.b();
                surface.a();
                return session.m();
            }
            case 20: {
                Q_2 control = (Q_2) first;
                l_2 target = (l_2) second;
                // The timeout is converted from seconds, giving 3000 milliseconds for the I.e_2
                // wrapper.
                long timeoutMillis = TimeUnit.SECONDS.toMillis(3L);
                ScheduledExecutorService scheduler = control.c;
                return com.facebook.imagepipeline.nativecode.b_2.i(new I.e_2(target, scheduler, timeoutMillis, 1));
            }
            default: {
                C0_2 session = (C0_2) first;
                ArrayList deferrableSurfaces = (ArrayList) second;
                List surfaces = (List) arg;
                b.l_2.g("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + surfaces);
                m_2 result;
                // Surfaces are checked in two steps: an empty list is rejected outright, and
                // otherwise any null entry means that surface is gone.
                if (surfaces.isEmpty()) {
                    IllegalArgumentException error = new IllegalArgumentException("Unable to open capture session without surfaces");
                    result = new m_2(1, error);
                } else if (surfaces.contains(null)) {
                    // Assumes surfaces and deferrableSurfaces share order and length; for [s0,
                    // null, s2] the error names deferrableSurfaces.get(1), the first null's index.
                    e0_2 error = new e0_2("Surface closed", (f0_2) deferrableSurfaces.get(surfaces.indexOf(null)));
                    result = new m_2(1, error);
                } else {
                    result = I.k_2.e(surfaces);
                }
                return result;
            }
        }
    }

    @Override
    public Object b(D4.p_2 task) {
        // Removes the key from the map held in cache.b and returns the incoming task unchanged, so
        // whatever is chained next sees the original task.
        i_2 cache = (i_2) first;
        String key = (String) second;
        // Locking on cache makes the removal atomic with respect to other code that synchronizes
        // on the same instance.
        synchronized (cache) {
            ((l0.e_2) cache.b).remove(key);
            return task;
        }
    }

    @Override
    public void c(p0_2 source) {
        // Both branches hand the image stored in first to the listener stored in second and ignore
        // source; they differ only in the image type cast (N1.a for kind 1, Y_2 otherwise).
        switch (kind) {
            case 1: {
                N1.a image = (N1.a) first;
                o0_2 listener = (o0_2) second;
                listener.c(image);
                return;
            }
            default: {
                Y_2 image = (Y_2) first;
                o0_2 listener = (o0_2) second;
                listener.c(image);
                return;
            }
        }
    }

    @Override
    public void d(y.j_2 result) {
        O.h renderer = (O.h) first;
        y.h0_2 request = (y.h0_2) second;
        Q.f_2 format;
        // YUV is chosen only when both request.c.a() and result.d are true; any other combination
        // falls back to DEFAULT.
        if (request.c.a() && result.d) {
            format = Q.f_2.YUV;
        } else {
            format = Q.f_2.DEFAULT;
        }
        O.j_2 glRenderer = renderer.R;
        Q.i_2.d((AtomicBoolean) glRenderer.d, true);
        Q.i_2.c((Thread) glRenderer.f);
        // The renderer is rebuilt through m only when the format actually changes, so repeated
        // results with the same format cost nothing beyond the two Q.i_2 calls.
        if ((Q.f_2) glRenderer.n != format) {
            glRenderer.n = format;
            glRenderer.m(glRenderer.c);
        }
    }

    /**
     * Handles named messages posted by the web page with a JSON argument array. Every message is
     * dropped unless the WebView currently shows a URL that isOwnAppUri accepts; a null URL also
     * returns early.
     */
    public void onBridgeMessage(String message, JSONArray args) {
        MainActivity activity = (MainActivity) first;
        ActivityHolder bridge = (ActivityHolder) second;

        if (activity.webView.getUrl() == null || !MainActivity.isOwnAppUri(Uri.parse(activity.webView.getUrl()))) {
            return;
        }
        try {
            switch (message) {
                case "cameraShutterSound":
                    // Needs exactly one argument equal to the current URL, so a message carrying
                    // an older page's URL does nothing; every further condition must hold as well.
                    if (args.length() == 1
                            && args.getString(0).equals(activity.webView.getUrl())
                            && activity.isWebCameraPage()
                            && activity.volumeCameraEnabled
                            && activity.hasWindowFocus()
                            && CameraSoundPrefs.isShutterSoundEnabled(activity, activity.userId)) {
                        try {
                            // The MediaActionSound is created lazily on first use and reused for
                            // later shutter clicks.
                            if (activity.shutterSound == null) {
                                activity.shutterSound = new MediaActionSound();
                            }
                            activity.shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                        } catch (RuntimeException e) {
                            // The shutter sound is best effort.
                        }
                    }
                    return;
                case "setProfile": {
                    String profile = args.getString(0);
                    // MainActionTask serves several messages, told apart by the trailing number:
                    // 3 here, 2 for shareReferral, 0 for setLanguage and 1 for clearNotifications.
                    // All bridge work is posted to the UI thread.
                    bridge.activity.runOnUiThread(new MainActionTask(bridge, profile, 3));
                    return;
                }
                case "saveSession": {
                    String token = args.getString(0);
                    // getInt throws on a non-numeric value, which the outer catch swallows, so no
                    // task is posted.
                    int epoch = args.getInt(1);
                    bridge.activity.runOnUiThread(new CallbackTask(bridge, epoch, token, 0));
                    return;
                }
                case "sessionRejected": {
                    int epoch = args.getInt(0);
                    bridge.activity.runOnUiThread(new LoginStateTask(bridge, epoch, 0));
                    return;
                }
                case "beginGalleryPhoto":
                    activity.handleGalleryMessage(message, args);
                    return;
                case "nativeBack":
                    // Acts only when no arguments are sent. The GPS photo page takes precedence
                    // and returns home; otherwise, back navigation runs only in native portal
                    // mode.
                    if (args.length() == 0) {
                        if (activity.isOnGpsPhotoPage()) {
                            activity.openNativeHome();
                            return;
                        }
                        if (activity.nativePortal) {
                            activity.onBackNavigation();
                            return;
                        }
                    }
                    return;
                case "shareReferral": {
                    String referral = args.getString(0);
                    bridge.activity.runOnUiThread(new MainActionTask(bridge, referral, 2));
                    return;
                }
                case "cameraSoundPreference":
                    // Acts only with three arguments, a matching URL, a signed-in and unlocked web
                    // app, and a first argument equal to the current user id.
                    if (args.length() == 3
                            && args.getString(2).equals(activity.webView.getUrl())
                            && activity.signedIn
                            && !activity.webAppLocked
                            && activity.userId.equals(args.getString(0))) {
                        // The preference is written only for a real JSON Boolean, so a string
                        // "true" is skipped; the camera context is still dispatched with an empty
                        // string either way.
                        if (args.get(1) instanceof Boolean) {
                            CameraSoundPrefs.setShutterSoundEnabled(activity, activity.userId, args.getBoolean(1));
                        }
                        activity.dispatchCameraContext("");
                    }
                    return;
                case "shareReferralImage": {
                    String code = args.getString(0);
                    String link = args.getString(1);
                    bridge.activity.runOnUiThread(new E.MultiTask(bridge, code, link, 9));
                    return;
                }
                case "cameraFullscreen":
                    // Needs a Boolean first argument and a matching URL on the web camera page;
                    // the flag then drives the visibility of both the web container and the back
                    // button.
                    if (args.length() == 2
                            && args.get(0) instanceof Boolean
                            && args.getString(1).equals(activity.webView.getUrl())
                            && activity.isWebCameraPage()) {
                        activity.volumeCameraEnabled = args.getBoolean(0);
                        activity.findViewById(R.id.web_container)
                                .setVisibility(activity.volumeCameraEnabled ? View.GONE : View.VISIBLE);
                        // The back button shows only when fullscreen is off and native portal mode
                        // is on; for example, fullscreen true hides both the container and the
                        // button.
                        activity.findViewById(R.id.btnBack)
                                .setVisibility(
                                        !activity.volumeCameraEnabled && activity.nativePortal
                                                ? View.VISIBLE
                                                : View.GONE);
                        // Leaving fullscreen refreshes the portal chrome for the current URL,
                        // while entering it leaves the chrome untouched.
                        if (!activity.volumeCameraEnabled) {
                            activity.updatePortalChrome(activity.webView.getUrl());
                        }
                    }
                    return;
                case "finishGalleryPhoto":
                    activity.handleGalleryMessage(message, args);
                    return;
                case "portalHeader":
                    // The back button is visible only when not in camera fullscreen and the first
                    // argument is false.
                    if (activity.nativePortal && args.length() == 2 && args.get(0) instanceof Boolean) {
                        String url = args.getString(1);
                        if (url.equals(activity.webView.getUrl()) && MainActivity.isOwnAppUri(Uri.parse(url))) {
                            activity.findViewById(R.id.btnBack)
                                    .setVisibility(
                                            !activity.volumeCameraEnabled && !args.getBoolean(0)
                                                    ? View.VISIBLE
                                                    : View.GONE);
                            // The title uses the stored language preference and falls back to "id"
                            // when none has been saved.
                            String language = activity.getSharedPreferences("encp_preferences", Context.MODE_PRIVATE)
                                    .getString("language", "id");
                            ((TextView) activity.findViewById(R.id.tvPortalTitle))
                                    .setText(PortalTitles.titleFor(url, language));
                        }
                    }
                    return;
                case "setLanguage": {
                    String language = args.getString(0);
                    bridge.activity.runOnUiThread(new MainActionTask(bridge, language, 0));
                    return;
                }
                case "openNotificationSettings":
                    bridge.activity.runOnUiThread(new SessionResetTask(bridge, 1));
                    return;
                case "clearNotifications": {
                    String request = args.getString(0);
                    bridge.activity.runOnUiThread(new MainActionTask(bridge, request, 1));
                    return;
                }
                case "prepareCamera":
                    // Requires exactly three arguments with the second equal to the current URL;
                    // the auth state from the first is applied before the camera context from the
                    // third is dispatched.
                    if (args.length() == 3 && args.getString(1).equals(activity.webView.getUrl())) {
                        activity.applyAuthState(args.getString(0));
                        activity.dispatchCameraContext(args.getString(2));
                    }
                    return;
                case "galleryPhotoChunk":
                    activity.handleGalleryMessage(message, args);
                    return;
                case "clearSession":
                    bridge.activity.runOnUiThread(new SessionResetTask(bridge, 0));
                    return;
                case "cameraVolumeMode":
                    // Only the three listed modes are accepted; any other value leaves
                    // volumeAction as it was.
                    if (args.length() == 2
                            && args.getString(1).equals(activity.webView.getUrl())
                            && activity.isWebCameraPage()
                            && Arrays.asList(new String[] {"shutter", "zoom", "system"})
                                    .contains(args.getString(0))) {
                        activity.volumeAction = args.getString(0);
                    }
                    return;
                // Unknown message names are ignored without error.
                default:
                    return;
            }
        } catch (Exception exception) {
            // Messages with missing or malformed arguments are ignored.
        }
    }

    @Override
    public String f(n0.i_2 completer) {
        // Each branch arranges for completer to be finished later, usually by posting a task that
        // carries it, and returns a descriptive label for the pending operation.
        switch (kind) {
            case 3: {
                O.h renderer = (O.h) first;
                z_2 request = (z_2) second;
                Map map = Collections.EMPTY_MAP;
                renderer.b(new E.MultiTask(renderer, request, completer), new MiscTask(5));
                return "Init GlRenderer";
            }
            case 5: {
                P.f_2 renderer = (P.f_2) first;
                z_2 request = (z_2) second;
                Map map = Collections.EMPTY_MAP;
                renderer.b(new E.MultiTask(renderer, request, completer), new MiscTask(5));
                return "Init GlRenderer";
            }
            case 14: {
                G_2 session = (G_2) first;
                ArrayList callbacks = (ArrayList) second;
                // The callback is appended to the shared list before it is registered with the
                // session, so the list already holds it once the session starts delivering
                // results.
                h0.d_2 callback = new h0.d_2(completer, session);
                callbacks.add(callback);
                session.l(b2.a.i(), callback);
                return "waitForCaptureResult";
            }
            case 15: {
                t_2 textureView = (t_2) first;
                Surface surface = (Surface) second;
                b.l_2.g("TextureViewImpl", "Surface set on Preview.");
                textureView.h.b(surface, b2.a.i(), new O.t_2(6, completer));
                // The label embeds both the request and the surface, so separate provideSurface
                // calls can be told apart.
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]";
            }
            case 19: {
                Q_2 control = (Q_2) first;
                AtomicReference reference = (AtomicReference) second;
                b2.a.w().execute(new E.MultiTask(control, reference, completer, 27));
                return "OnScreenFlashStart";
            }
            case 21: {
                n0_2 control = (n0_2) first;
                n_2 action = (n_2) second;
                control.b_3.execute(new E.MultiTask(control, completer, action, 28));
                return "startFocusAndMetering";
            }
            case 23: {
                X.t_2 zoomControl = (X.t_2) first;
                J.a zoomState = (J.a) second;
                ((H.k_2) zoomControl.c).execute(new E.MultiTask(zoomControl, completer, zoomState, 29));
                return "setZoomRatio";
            }
            case 25: {
                u_2 cameraX = (u_2) first;
                NativeGpsCameraActivity activity = (NativeGpsCameraActivity) second;
                Executor executor = cameraX.d;
                // elapsedRealtime is monotonic, so the start time handed to y.t_2 is unaffected by
                // wall-clock changes; it is captured before the task is queued.
                long startTime = SystemClock.elapsedRealtime();
                executor.execute(new y.t_2(cameraX, activity, executor, 1, completer, startTime));
                return "CameraX initInternal";
            }
            default: {
                y.h0_2 request = (y.h0_2) first;
                ((AtomicReference) second).set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            }
        }
    }

    @Override
    public Object g(B1.c_2 container) {
        // Kind 16 produces an h5.a pairing first with a value chosen by extractor.R; any other
        // kind delegates to the wrapped component inside a trace section.
        switch (kind) {
            case 16: {
                String name = (String) first;
                A0.h extractor = (A0.h) second;
                Context context = (Context) container.b(Context.class);
                String value;
                switch (extractor.R) {
                    // R values 4 and 5 yield the target and minimum SDK as decimal text, for
                    // example "34"; a null ApplicationInfo yields an empty string.
                    case 4: {
                        ApplicationInfo info = context.getApplicationInfo();
                        value = info != null ? String.valueOf(info.targetSdkVersion) : "";
                        break;
                    }
                    case 5: {
                        ApplicationInfo info = context.getApplicationInfo();
                        value = info != null ? String.valueOf(info.minSdkVersion) : "";
                        break;
                    }
                    case 6:
                        // Features are tested in a fixed order, so a device reporting several of
                        // them gets the first match; a device reporting none gets an empty string.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            value = "embedded";
                        } else {
                            value = "";
                        }
                        break;
                    default: {
                        // A null installer package name yields an empty string; otherwise the name
                        // passes through FirebaseCommonRegistrar.a before use.
                        String installerPackageName = context.getPackageManager()
                                .getInstallerPackageName(context.getPackageName());
                        value = installerPackageName != null
                                ? FirebaseCommonRegistrar.a(installerPackageName)
                                : "";
                        break;
                    }
                }
                return new h5.a(name, value);
            }
            default: {
                String sectionName = (String) first;
                N4.b_2 component = (N4.b_2) second;
                try {
                    // The finally block ends the section even when the delegate throws, keeping
                    // begin and end calls balanced on this thread.
                    Trace.beginSection(sectionName);
                    return component.f.g(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Runs when the task completes, ignores the task itself, and forwards the Intent held in
     * second to f5.g_2's a.
     */
    @Override
    public void n(D4.p_2 task) {
        ((f5.g_2) first).a((Intent) second);
    }

    @Override
    public void onStateChanged(TracingState state, boolean isTracingConsoleInteractionEnabled) {
        ReactHostImpl reactHost = (ReactHostImpl) first;
        ReactHostInspectorTarget target = (ReactHostInspectorTarget) second;
        AtomicInteger counter = ReactHostImpl.t;
        // Both enabled modes start frame timing on the current activity's window and keep the
        // observer in reactHost.s; DISABLED stops it; any other state throws.
        switch (state) {
            case ENABLED_IN_BACKGROUND_MODE:
            case ENABLED_IN_CDP_MODE: {
                Activity activity = reactHost.b();
                // With no activity or window, nothing starts and reactHost.s keeps whatever it
                // held before.
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        FrameTimingsObserver observer =
                                new FrameTimingsObserver(window, isTracingConsoleInteractionEnabled, new q_2(7, target));
                        observer.start();
                        reactHost.s = observer;
                    }
                }
                return;
            }
            case DISABLED: {
                FrameTimingsObserver observer = reactHost.s;
                if (observer != null) {
                    observer.stop();
                }
                // The field is cleared even when no observer existed, so after DISABLED it is
                // always null.
                reactHost.s = null;
                return;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Fixes kind 3, so f posts GlRenderer initialisation for the O.h renderer.
     */
    public DispatchTask(O.h renderer, z_2 request) {
        kind = 3;
        Map map = Collections.EMPTY_MAP;
        this.first = renderer;
        this.second = request;
    }

    /**
     * Fixes kind 5, the same initialisation path as kind 3 but for a P.f_2 renderer.
     */
    public DispatchTask(P.f_2 renderer, z_2 request) {
        kind = 5;
        Map map = Collections.EMPTY_MAP;
        this.first = renderer;
        this.second = request;
    }

    /**
     * Fixes kind 14, so f registers a capture-result callback on the session and adds it to the
     * given list.
     */
    public DispatchTask(h0.e_2 owner, G_2 session, ArrayList callbacks) {
        kind = 14;
        this.first = session;
        this.second = callbacks;
    }

    /**
     * Builds one page of at most config.b events. It reads the context's own priority first, tops
     * up from the others, and then attaches each event's metadata rows.
     */
    public Object queryWithMetadata(Object arg) {
        h store = (h) first;
        W3.i_2 transportContext = (W3.i_2) second;
        SQLiteDatabase database = (SQLiteDatabase) arg;
        d4.a config = store.U;
        ArrayList events = store.t(database, transportContext, config.b);
        // Fill the rest of the page with events of the other priorities.
        for (T3.d_2 priority : T3.d_2.values()) {
            if (priority != transportContext.c) {
                // With a page size of 100 and 60 events already loaded, the next priority is
                // queried with a limit of 40; the loop stops once the page is full.
                int remaining = config.b - events.size();
                if (remaining <= 0) {
                    break;
                }
                p_2 builder = W3.i_2.a();
                builder.U(transportContext.a);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.S = priority;
                builder.U = transportContext.b;
                events.addAll(store.t(database, builder.w(), remaining));
            }
        }
        HashMap metadataByEvent = new HashMap<>();
        // Builds a selection such as "event_id IN (4,7,9)", with commas only between ids, so the
        // metadata query covers exactly the loaded events.
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int index = 0; index < events.size(); index++) {
            selection.append(((d4.b_2) events.get(index)).a);
            if (index < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor cursor = database.query("event_metadata", new String[] {"event_id", "name", "value"},
                selection.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Rows are grouped per event id into a set, so one event can carry several
                // name/value pairs.
                Set metadata = (Set) metadataByEvent.get(eventId);
                if (metadata == null) {
                    metadata = new HashSet<>();
                    metadataByEvent.put(eventId, metadata);
                }
                metadata.add(new d4.g_2(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // ListIterator.set replaces events in place, preserving page order; events without
        // metadata rows are left as they were.
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            d4.b_2 event = (d4.b_2) iterator.next();
            long eventId = event.a;
            if (!metadataByEvent.containsKey(eventId)) {
                continue;
            }
            // The event's builder is rebuilt with each metadata pair added, and the result is
            // wrapped in a new d4.b_2 with the same id and context.
            t0 eventBuilder = event.c.c();
            for (d4.g_2 entry : (Set<d4.g_2>) metadataByEvent.get(eventId)) {
                eventBuilder.a(entry.a, entry.b);
            }
            W3.i_2 eventContext = event.b;
            W3.h eventWithMetadata = eventBuilder.c();
            iterator.set(new d4.b_2(eventId, eventContext, eventWithMetadata));
        }
        return events;
    }
}
