// Stand-in for CameraX's Recording: sends Start, and on stop writes a short file (one overlaid frame) and sends Status and Finalize.
package androidx.camera.video;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import function.EventConsumer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import video.FinalizeEvent;
import video.RecordEvent;
import video.StatusEvent;

public final class Recording {
    private final Recorder recorder;
    private final Context context;
    private final File file;
    private final ContentValues mediaStoreValues;
    private final boolean audio;
    private final Executor executor;
    private final EventConsumer listener;
    private final boolean front;
    private final long startNanos = SystemClock.elapsedRealtimeNanos();
    private boolean finished;

    Recording(Recorder recorder, Context context, File file, ContentValues mediaStoreValues, boolean audio, Executor executor, EventConsumer listener) {
        this.recorder = recorder;
        this.context = context;
        this.file = file;
        this.mediaStoreValues = mediaStoreValues;
        this.audio = audio;
        this.executor = executor;
        this.listener = listener;
        this.front = recorder.camera.front;
        executor.execute(() -> listener.accept(new RecordEvent(0L)));
    }

    public void stop() {
        finish(0);
    }

    void finish(int error) {
        if (finished) return;
        finished = true;
        recorder.active = null;
        long duration = SystemClock.elapsedRealtimeNanos() - startNanos;
        Uri uri = Uri.EMPTY;
        int result = error;
        try {
            uri = write();
        } catch (IOException | RuntimeException e) {
            // ERROR_UNKNOWN
            result = 1;
        }
        Uri saved = uri;
        int finalError = result;
        // Only one Status event is sent, just before Finalize. CameraX sends Status updates
        // throughout a recording.
        executor.execute(() -> {
            listener.accept(new StatusEvent(duration));
            listener.accept(new FinalizeEvent(duration, saved, finalError));
        });
    }

    /** An ISO media file: an ftyp box, then one frame (camera colour + overlay) as JPEG in a free box, then the audio box. */
    private Uri write() throws IOException {
        Bitmap frame = Bitmap.createBitmap(recorder.width, recorder.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(front ? 0xFF8A6F5C : 0xFF4E6E58);
        if (recorder.overlay != null) {
            Bitmap overlay = Bitmap.createBitmap(recorder.width, recorder.height, Bitmap.Config.ARGB_8888);
            // The overlay is drawn once, onto a single frame at timestamp 0. CameraX's overlay
            // effect draws on every frame.
            recorder.overlay.apply(new T.a(new Canvas(overlay), new Rect(0, 0, recorder.width, recorder.height), 0, front));
            new Canvas(frame).drawBitmap(overlay, 0f, 0f, null);
            overlay.recycle();
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        frame.recycle();
        Uri uri;
        OutputStream stream;
        if (file != null) {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            uri = Uri.fromFile(file);
            stream = new FileOutputStream(file);
        } else {
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreValues);
            if (uri == null) throw new IOException("MediaStore insert failed");
            stream = context.getContentResolver().openOutputStream(uri);
            if (stream == null) throw new IOException("MediaStore output unavailable");
        }
        // The result has no moov box and no encoded video or audio track, unlike a file a CameraX
        // recording produces.
        try (DataOutputStream out = new DataOutputStream(stream)) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp42");
            out.writeInt(8 + jpeg.size());
            out.writeBytes("free");
            jpeg.writeTo(out);
            // With audio, an (empty) sound track box follows.
            if (audio) {
                out.writeInt(8);
                out.writeBytes("soun");
            }
        }
        return uri;
    }
}
