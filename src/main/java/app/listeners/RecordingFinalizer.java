/*
 * Consumes the event stream of one video recording: status events update the elapsed time shown,
 * and the finalize event decides whether the output is kept. Output is kept only if the recording
 * still belongs to the current session and finished with content; otherwise its content entry and
 * file are deleted. Either way the activity's recording and saving flags are cleared, and the
 * camera is rebound if it was released meanwhile.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import function.EventConsumer;

import java.io.File;

import net.galretro.encp.NativeGpsCameraActivity;

import video.FinalizeEvent;
import video.RecordEvent;
import video.StatusEvent;

/** Tracks a video recording and keeps or discards the file once it is finalized. */
public final class RecordingFinalizer implements EventConsumer {
    public final NativeGpsCameraActivity activity;
    public final int requestId;
    public final File outputFile;

    public RecordingFinalizer(NativeGpsCameraActivity activity, int requestId, File outputFile) {
        this.activity = activity;
        this.requestId = requestId;
        this.outputFile = outputFile;
    }

    @Override
    public final void accept(Object value) {
        RecordEvent event = (RecordEvent) value;

        if (event instanceof StatusEvent) {
            activity.recordingElapsed = event.stats.duration;
            activity.refreshControls();
        }
        if (event instanceof FinalizeEvent) {
            FinalizeEvent finalized = (FinalizeEvent) event;
            Uri saved = finalized.outputResults.uri;
            // Kept only when no reset is pending, the session still has a token, its version
            // matches the id this recording started with, some duration was recorded and the error
            // code is 0 or 4. A recording of duration 0, for example, is discarded even with error
            // 0.
            boolean successOrRecoverable = !activity.resetPending && activity.sessionStore.hasToken()
                    && SessionStore.getSessionVersion() == requestId
                    && event.stats.duration > 0
                    && (finalized.error == 0 || finalized.error == 4);
            // Cleared before either branch, so refreshControls below sees no active recording or
            // save.
            activity.activeRecording = null;
            activity.videoStopping = false;
            activity.saving = false;
            if (!successOrRecoverable) {
                // Null and Uri.EMPTY both mean no entry exists, so only a real entry is deleted; a
                // failing delete is ignored so the file deletion and the message still happen.
                if (saved != null && !Uri.EMPTY.equals(saved)) try {
                    activity.getContentResolver().delete(saved, null, null);
                } catch (Exception ignored) {}
                if (outputFile != null) outputFile.delete();
                activity.setStatus("Rekaman dibatalkan atau belum berhasil disimpan.");
            } else {
                // A file output is first indexed by the media scanner and reported through
                // MediaScanListener; a URI output is remembered at once.
                if (outputFile != null) {
                    MediaScannerConnection.scanFile(activity,
                            new String[]{outputFile.getAbsolutePath()},
                            new String[]{"video/mp4"}, new MediaScanListener(activity,requestId));
                } else activity.rememberSavedUri(saved, "video/mp4");
                activity.setStatus("Video tersimpan di Galeri HP · album Ergon.");
            }
            activity.refreshControls();
            // The camera is bound again only if the activity is resumed, capture is ready and no
            // camera is currently bound.
            if (activity.resumed && activity.isCaptureReady() && activity.boundCamera == null) activity.bindCamera();
        }
    }
}
