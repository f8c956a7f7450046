/*
 * Carries the result of a media scan back to the activity by posting the scanned URI and the
 * recording's request id to the main handler as a CallbackTask of kind 3; the scanned path is
 * ignored.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import net.galretro.encp.NativeGpsCameraActivity;

/** Fires once MediaStore has indexed a video file. */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final NativeGpsCameraActivity activity;
    public final int requestId;

    public MediaScanListener(NativeGpsCameraActivity activity, int requestId) {
        this.activity = activity; this.requestId = requestId;
    }

    @Override public final void onScanCompleted(String ignored, Uri uri) {
        activity.mainHandler.post(new CallbackTask(activity,requestId,uri,3));
    }
}
