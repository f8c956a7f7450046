/*
 * Packs up to four untyped values with an integer kind so that one Runnable can carry many
 * different jobs; run casts the fields back according to kind. The jobs are an image-store call,
 * refreshing the selection of a button group, starting an invoice PDF download, writing downloaded
 * PDF bytes to a document URI, releasing a preview surface, forwarding three camera capture
 * callbacks, and submitting a camera command. Kinds 2 and 3 share the activity's
 * downloadSessionVersion: the download records it, and the save aborts if the session version has
 * changed since. The values stored must match the casts of the chosen kind, or run throws
 * ClassCastException.
 */
package app.nativebridge;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Surface;
import android.widget.Button;

import camera.CameraCommand;
import camera.CameraController;
import camera.SurfaceRequestHandle;

import capture.CaptureCallbackHolder;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.devsupport.h;
import com.facebook.react.modules.camera.ImageStoreManager;

import common.StaticUtils;

import futures.PendingResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.IntSupplier;

import listeners.CaptureSession;
import app.listeners.DownloadProgressDialog;
import app.listeners.SessionStore;

import net.galretro.encp.NativeGpsCameraActivity;
import net.galretro.encp.NativeHomeActivity;

import preview.TexturePreview;

import surfaces.ReleaseListener;

import tasks.DelayedTask;

import work.BackgroundTask;

/** Runnable that performs one of several tasks, chosen by {@code kind}. */
public final class NativeTask implements Runnable {
    /**
     * Kinds 0 to 8 have their own case. Any other value, including a negative one, runs the camera
     * command submission in the default branch.
     */
    public final int kind;
    /**
     * The meaning of these four slots depends on kind. Their names fit only some of the cases.
     */
    public final Object owner;
    public final Object text;
    public final Object payload;
    public final Object callback;

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ImageStoreManager.a(
                    (ImageStoreManager) owner,
                    (String) text,
                    (Callback) payload,
                    (Callback) callback);
                break;
            case 1: {
                NativeGpsCameraActivity activity = (NativeGpsCameraActivity) owner;
                ArrayList<Button> buttons = (ArrayList<Button>) text;
                IntSupplier selected =
                    (IntSupplier) payload;
                String[] labels = (String[]) callback;
                // Calls selected.getAsInt() once for each button, and labels needs at least
                // buttons.size() entries. With 3 buttons and a selection of 1, button 1 gets the
                // "✓  " prefix and the first color, while buttons 0 and 2 get "○  " and the second
                // color.
                for (int i = 0; i < buttons.size(); i++) {
                    Button button = buttons.get(i);
                    boolean active = selected.getAsInt() == i;
                    button.setSelected(active);
                    button.setText((active ? "✓  " : "○  ") + labels[i]);
                    button.setBackground(
                        activity.roundedBackground(active ? 0xFF12654F : 0xFF203143, 14.0F));
                    // The selection marker is added only to the active button's content
                    // description, so accessibility services report which one is chosen.
                    button.setContentDescription(labels[i] + (active ? ", dipilih" : ""));
                }
                break;
            }
            case 2:
                NativeHomeActivity downloadActivity = (NativeHomeActivity) owner;
                SessionStore downloadSession = (SessionStore) payload;
                Promise pending = (Promise) callback;
                String invoiceId = (String) text;
                // This version is taken before the token check, so a later save compares against
                // the session as it was when this download was requested.
                downloadActivity.downloadSessionVersion = SessionStore.getSessionVersion();
                String token = downloadSession.getToken();
                // With an empty token the download never starts: the activity's pending promise
                // slot is cleared and the given promise is rejected.
                if (token.isEmpty()) {
                    downloadActivity.pendingPromise = null;
                    pending.reject("E_SESSION", "Buka sesi atau masuk kembali.");
                } else {
                    // The dialog is stored on the activity before the thread starts, so the
                    // activity and the background task hold the same instance.
                    DownloadProgressDialog task =
                        new DownloadProgressDialog(downloadActivity, "PDF invoice");
                    downloadActivity.downloadTask = task;
                    // The download runs on its own named thread, so run returns at once.
                    new Thread(
                            new BackgroundTask(
                                downloadActivity, task, invoiceId, token, pending, downloadSession, 1),
                            "encp-native-pdf-download")
                        .start();
                }
                break;
            case 3:
                NativeHomeActivity activity = (NativeHomeActivity) owner;
                Uri uri = (Uri) text;
                byte[] bytes = (byte[]) payload;
                Promise promise = (Promise) callback;
                try {
                    // If the session version no longer matches the one recorded by the download,
                    // saving fails before the document is opened.
                    int version = activity.downloadSessionVersion;
                    new SessionStore(activity);
                    if (version != SessionStore.getSessionVersion())
                        throw new IOException();
                    // Mode "wt" truncates the document before writing, so an existing file is
                    // replaced rather than appended to. A null stream is turned into an
                    // IOException so that it reaches the same cleanup path.
                    try (OutputStream stream =
                        activity.getContentResolver().openOutputStream(uri, "wt")) {
                        if (stream == null) throw new IOException();
                        // Writes 8 KiB slices and checks the session version before each one; for
                        // example, 20,000 bytes are written as 8192, 8192 and 3616. An empty array
                        // writes nothing and still succeeds.
                        for (int offset = 0; offset < bytes.length; offset += 8_192) {
                            int current = activity.downloadSessionVersion;
                            new SessionStore(activity);
                            if (current
                                != SessionStore.getSessionVersion()) throw new IOException();
                            stream.write(
                                bytes,
                                offset,
                                Math.min(8_192, bytes.length - offset));
                        }
                        stream.flush();
                    }
                    // Runs the follow-up task on the UI thread and then resolves the promise with
                    // true.
                    activity.runOnUiThread(new DelayedTask(23, activity));
                    promise.resolve(true);
                } catch (Exception error) {
                    try {
                        DocumentsContract.deleteDocument(
                            activity.getContentResolver(), uri);
                    } catch (Exception ignored) {
                    }
                    promise.reject("E_PDF", "PDF belum dapat disimpan.");
                }
                break;
            case 4:
                throw null;
            case 5:
                TexturePreview implementation = (TexturePreview) owner;
                Surface surface = (Surface) text;
                PendingResult listener = (PendingResult) payload;
                SurfaceRequestHandle completer = (SurfaceRequestHandle) callback;
                StaticUtils.logDebug("TextureViewImpl", "Safe to release surface.");
                // The release listener is notified at most once and then cleared.
                ReleaseListener provider = implementation.releaseListener;
                if (provider != null) {
                    provider.onReleased();
                    implementation.releaseListener = null;
                }
                surface.release();
                // Fields are cleared only if they still refer to the objects this task captured,
                // so a newer result or handle installed in the meantime is kept.
                if (implementation.pendingResult == listener) implementation.pendingResult = null;
                if (implementation.surfaceHandle == completer) implementation.surfaceHandle = null;
                break;
            case 6:
                // Kinds 6 to 8 forward to the wrapped callback on whatever thread runs this task.
                // The holder's callback must be a CameraCaptureSession.CaptureCallback.
                CaptureCallbackHolder callbackHolder = (CaptureCallbackHolder) owner;
                CameraCaptureSession session = (CameraCaptureSession) text;
                CaptureRequest request = (CaptureRequest) payload;
                TotalCaptureResult result = (TotalCaptureResult) callback;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                    .onCaptureCompleted(session, request, result);
                break;
            case 7:
                callbackHolder = (CaptureCallbackHolder) owner;
                session = (CameraCaptureSession) text;
                request = (CaptureRequest) payload;
                CaptureResult progress = (CaptureResult) callback;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                    .onCaptureProgressed(session, request, progress);
                break;
            case 8:
                callbackHolder = (CaptureCallbackHolder) owner;
                session = (CameraCaptureSession) text;
                request = (CaptureRequest) payload;
                CaptureFailure failure = (CaptureFailure) callback;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                    .onCaptureFailed(session, request, failure);
                break;
            default:
                // Any kind above 8 or below 0 hands the command, executor and session to the
                // controller.
                CameraController controller = (CameraController) owner;
                CameraCommand command = (CameraCommand) text;
                Executor executor = (Executor) payload;
                CaptureSession completedSession = (CaptureSession) callback;
                controller.submit(command, executor, completedSession);
                break;
        }
    }

    public NativeTask(
        h devSupport,
        String method,
        Double requested,
        Double payload,
        Boolean stripViewport) {
        this.kind = 4;
        this.text = method;
        this.owner = requested;
        this.payload = payload;
        this.callback = stripViewport;
    }

    /**
     * Builds a kind-2 download task. Its argument order differs from the field layout: the invoice
     * id goes into text and the session into payload, which matches the casts in case 2.
     */
    public NativeTask(
        NativeHomeActivity activity,
        SessionStore session,
        Promise promise,
        String invoiceId) {
        this.kind = 2;
        this.owner = activity;
        this.text = invoiceId;
        this.payload = session;
        this.callback = promise;
    }

    /**
     * General form. The caller must pass values of the types that the chosen kind casts to in run.
     */
    public NativeTask(
        Object owner, Object text, Object payload, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.payload = payload;
        this.callback = callback;
    }
}
