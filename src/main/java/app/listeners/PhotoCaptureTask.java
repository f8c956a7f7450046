/*
 * Finishes a photo capture off the main thread. It waits briefly for a server timestamp, stamps
 * the decoded photo with the capture metadata, encodes it as JPEG and stores it through
 * ImageStore. If the server answer is late or fails, a locally generated receipt code is used
 * instead. The session version and generation are checked twice, before and after saving, so a
 * capture overtaken by a newer session or a destroyed activity is dropped. Results and toasts go
 * back through the activity's main handler, and the temporary photo file is deleted on every path.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

import util.ImageStore;

public final class PhotoCaptureTask implements Runnable {
    public final CaptureSession session;
    public final FutureTask<JSONObject> serverTask;
    public final long startedAt;
    public final GeoStamp metadata;
    public final File photoFile;
    public final float scale;
    public final boolean flip;
    public final int sessionId;
    public final int sequence;
    public final String photoName;

    public PhotoCaptureTask(CaptureSession session, FutureTask<JSONObject> serverTask, long startedAt, GeoStamp metadata, File photoFile, float scale, boolean flip, int sessionId, int sequence, String photoName) {
        this.session = session;
        this.serverTask = serverTask;
        this.startedAt = startedAt;
        this.metadata = metadata;
        this.photoFile = photoFile;
        this.scale = scale;
        this.flip = flip;
        this.sessionId = sessionId;
        this.sequence = sequence;
        this.photoName = photoName;
    }

    @Override
    public final void run() {
        session.getClass();
        try {
            try {
                JSONObject serverPayload = null;
                // Wait for the server timestamp until three seconds after the start, but at least 200 ms.
                try {
                    long elapsed = SystemClock.elapsedRealtime() - startedAt;
                    // For example, 1000 ms after the start it waits 2000 ms; at 2900 ms the
                    // remaining 100 ms is raised to 200.
                    serverPayload = serverTask.get(Math.max(200L, 3000L - elapsed), TimeUnit.MILLISECONDS);
                }
                catch (Exception e) {
                    // Timeouts and failures alike cancel the request with interruption and leave
                    // the payload null, which selects the fallback below.
                    serverTask.cancel(true);
                }
                if (serverPayload != null) {
                    // These reads sit outside the inner try, so a payload missing a key fails the
                    // whole capture instead of falling back.
                    long serverMillis = serverPayload.getLong("server_epoch_ms");
                    String code = serverPayload.getString("code");
                    String signature = serverPayload.getString("signature");
                    metadata.serverTimeMillis = serverMillis;
                    metadata.verificationCode = code;
                    metadata.verificationSignature = signature;
                    metadata.timeSource = "server";
                } else {
                    // The fallback code is derived from whatever serverTimeMillis the metadata
                    // already holds, and timeSource is left unchanged.
                    String fallbackCode = StampRenderer.generateReceiptCode(metadata.serverTimeMillis);
                    metadata.verificationCode = fallbackCode;
                    metadata.verificationSignature = "";
                }
                Bitmap photo = NativeGpsCameraActivity.decodeScaledPhoto(photoFile, scale, flip);
                byte[] encoded;
                try {
                    Canvas canvas = new Canvas(photo);
                    StampRenderer.drawStamp(canvas, metadata, canvas.getWidth(), canvas.getHeight());
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    if (!photo.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
                        throw new IOException();
                    }
                    encoded = output.toByteArray();
                }
                finally {
                    // The bitmap is recycled even when stamping or compression throws; a false
                    // compress result has already become an IOException.
                    photo.recycle();
                }
                session.activity.sessionStore.getClass();
                // Checked after encoding but before saving, so a stale capture is never written to
                // the image store.
                if (SessionStore.getSessionVersion() != sessionId || sequence != session.activity.sessionGeneration || session.activity.destroyed) {
                    throw new IOException("Capture dibatalkan.");
                }
                Uri uri;
                try {
                    uri = ImageStore.save(session.activity, encoded, metadata.toJson(photoName));
                }
                finally {
                    // The encoded bytes are zeroed whether or not the save succeeded.
                    Arrays.fill(encoded, (byte)0);
                }
                session.activity.sessionStore.getClass();
                if (SessionStore.getSessionVersion() != sessionId || sequence != session.activity.sessionGeneration || session.activity.destroyed) {
                    // The capture became stale while saving; remove the stored image.
                    try {
                        session.activity.getContentResolver().delete(uri, null, null);
                    }
                    catch (Exception exception) {
                    }
                    throw new IOException("Capture dibatalkan.");
                }
                session.activity.mainHandler.post(new CaptureResultTask(session, sessionId, sequence, uri));
                session.activity.mainHandler.post(new SaveToastTask(session, sequence, 0));
            }
            catch (Exception error) {
                // Any failure, including the stale-capture IOExceptions and JSON errors, ends in
                // the failure toast (mode 1) with no result posted.
                session.activity.mainHandler.post(new SaveToastTask(session, sequence, 1));
            }
        }
        finally {
            photoFile.delete();
        }
    }
}
