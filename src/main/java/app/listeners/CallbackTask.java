/*
 * Runs one posted callback, chosen by kind, with a target object, an int token and an object
 * payload. Kinds 0 to 4 compare the token, used as an epoch or generation, with live state before
 * applying the payload, so results posted for an earlier session or camera open are dropped. The
 * other kinds pass token and payload straight on to a listener, registry, dispatcher or camera
 * callback. The two constructors take the same values in a different order, so each caller must
 * use the order that matches it.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.camera.lifecycle.ProcessCameraProvider;

import bridge.ActivityHolder;

import capture.CaptureCallbackAdapter;
import capture.DeviceCallbackAdapter;
import capture.SurfaceRelay;

import com.facebook.react.modules.toast.ToastModule;

import concurrent.PendingFuture;

import contract.CallbackEntry;
import contract.ResultCallback;

import events.EventDispatcher;
import events.StateEvent;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;

import profile.ProfileResultListener;
import profile.ResultRelay;

import registry.ResultRegistry;

import surface.SurfaceOutcome;

import values.ValueEvent;

import wrapper.ViewInsetsWrapper;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run; kinds 0 to 12 have their own case, and any other value falls to
     * the default branch, which casts target to DeviceCallbackAdapter.
     */
    public final int kind;
    public final Object target;
    /**
     * Means something different per kind: epoch, generation, request code, toast argument, event
     * id, surface code, capture sequence id or camera error code.
     */
    public final int token;
    public final Object payload;

    /**
     * Token comes before payload here; the second constructor takes payload first, so swapping
     * them silently mixes up the fields.
     */
    public CallbackTask(Object target, int token, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.token = token;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ActivityHolder holder = (ActivityHolder) target;
                    int epoch = token;
                    String sessionToken = (String) payload;
                    // A session reset increments sessionEpoch, so a token posted before the reset
                    // fails this check and is discarded; it is also ignored when the WebView is
                    // not on an own-app page.
                    if (epoch == holder.activity.sessionEpoch && holder.activity.webView.getUrl() != null
                            && MainActivity.isOwnAppUri(Uri.parse(holder.activity.webView.getUrl()))) {
                        MainActivity activity = holder.activity;
                        // Clearing webAppLocked lets LoginStateTask start a token renewal again.
                        activity.webAppLocked = false;
                        activity.sessionStore.saveToken(sessionToken);
                        CookieManager.getInstance().flush();
                        // Queues a receipt upload now that a token has been saved, so receipts
                        // waiting for this user can be sent.
                        DeliveryStore.syncReceipts(activity);
                        if (activity.getIntent().getBooleanExtra("native_login_only", false)) {
                            activity.finishNativeLogin();
                        }
                        // Once a token exists, a WebView still on /login is sent to the portal
                        // start page.
                        if (activity.sessionStore.hasToken()
                                && "/login".equals(Uri.parse(activity.webView.getUrl()).getPath())) {
                            activity.webView.loadUrl("https://portal.example/");
                        }
                    }
                    return;
                }
            case 1:
                {
                    NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                    int generation = token;
                    PendingFuture future = (PendingFuture) payload;
                    // The provider is taken only if no newer camera open started, the session is
                    // still active and permission is still held; otherwise openingCamera is left
                    // unchanged.
                    if (generation == activity.cameraGeneration && activity.sessionActive && activity.hasCameraPermission()) {
                        activity.openingCamera = false;
                        try {
                            // A failed future or a wrong result type lands in the catch and shows
                            // the camera error text.
                            activity.cameraProvider = (ProcessCameraProvider) future.get();
                            // The UI update is posted with the same generation so it can check
                            // again that it is still current.
                            activity.mainHandler.post(new CameraUiUpdateTask(activity, generation, 0));
                        } catch (Exception e) {
                            activity.showCameraError("Kamera belum dapat dibuka. Tutup aplikasi kamera lain, lalu coba lagi.");
                        }
                    }
                    return;
                }
            case 2:
                {
                    NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                    int generation = token;
                    Throwable error = (Exception) payload;
                    // Compared with sessionGeneration, not cameraGeneration, because this result
                    // belongs to the access check.
                    if (generation == activity.sessionGeneration) {
                        activity.checkingAccess = false;
                        // Only a GpsCameraAccessException message reaches the user; any other
                        // failure shows the generic connection text.
                        activity.showAccessError(error instanceof GpsCameraAccessException ? error.getMessage()
                                : "Akses belum dapat diperiksa. Periksa koneksi lalu coba lagi.");
                    }
                    return;
                }
            case 3:
                {
                    NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                    int generation = token;
                    Uri uri = (Uri) payload;
                    // Checked against the global session version, not an activity field, so a
                    // saved video is ignored if the session changed while it was written.
                    if (SessionStore.getSessionVersion() == generation) {
                        activity.rememberSavedUri(uri, "video/mp4");
                    }
                    return;
                }
            case 4:
                {
                    NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                    int generation = token;
                    Bitmap bitmap = (Bitmap) payload;
                    // The overlay is replaced and redrawn only for the current, active session.
                    if (generation == activity.sessionGeneration && activity.sessionActive) {
                        activity.overlayBitmap = bitmap;
                        activity.overlayView.invalidate();
                    }
                    return;
                }
            case 5:
                {
                    ResultRelay relay = (ResultRelay) target;
                    int code = token;
                    Object data = payload;
                    ((ProfileResultListener) relay.listener).onResult(code, data);
                    return;
                }
            case 6:
                {
                    ResultRegistry registry = (ResultRegistry) target;
                    int requestCode = token;
                    Object result = ((ViewInsetsWrapper) payload).value;
                    // The request code maps to a key; an unknown code does nothing.
                    String key = (String) registry.requestKeys.get(requestCode);
                    if (key != null) {
                        CallbackEntry entry = (CallbackEntry) registry.callbacks.get(key);
                        // With no callback registered, the result is parked in parsedResults and
                        // its pending entry removed, so it can be picked up later.
                        if ((entry != null ? entry.callback : null) == null) {
                            registry.pendingResults.remove(key);
                            registry.parsedResults.put(key, result);
                        } else {
                            ResultCallback callback = entry.callback;
                            // Delivered only if the key was marked as launched; removing the mark
                            // means one launch yields at most one delivery.
                            if (registry.launchedKeys.remove(key)) {
                                callback.onResult(result);
                            }
                        }
                    }
                    return;
                }
            case 7:
                {
                    ResultRegistry registry = (ResultRegistry) target;
                    int requestCode = token;
                    IntentSender.SendIntentException e = (IntentSender.SendIntentException) payload;
                    // A send failure is reported as RESULT_CANCELED, with the exception in an extra.
                    registry.dispatchResult(requestCode, Activity.RESULT_CANCELED,
                            new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                            .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e));
                    return;
                }
            case 8:
                ToastModule.a((ToastModule) target, (String) payload, token);
                return;
            case 9:
                ((EventDispatcher) target).sendValue(token, (ValueEvent) payload);
                return;
            case 10:
                ((EventDispatcher) target).sendState(token, (StateEvent) payload);
                return;
            case 11:
                ((SurfaceRelay) target).onSurfaceResult((SurfaceOutcome) payload, token);
                return;
            case 12:
                {
                    CaptureCallbackAdapter adapter = (CaptureCallbackAdapter) target;
                    CameraCaptureSession session = (CameraCaptureSession) payload;
                    int sequenceId = token;
                    ((CameraCaptureSession.CaptureCallback) adapter.callback).onCaptureSequenceAborted(session, sequenceId);
                    return;
                }
            default:
                {
                    DeviceCallbackAdapter adapter = (DeviceCallbackAdapter) target;
                    CameraDevice device = (CameraDevice) payload;
                    int error = token;
                    ((CameraDevice.StateCallback) adapter.callback).onError(device, error);
                    return;
                }
        }
    }

    /**
     * Same fields as the first constructor, with payload before token.
     */
    public CallbackTask(Object target, Object payload, int token, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.token = token;
    }
}
