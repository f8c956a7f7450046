/*
 * Connects ImageCapture's save callbacks to the activity. A successful save hands the prepared
 * PhotoCaptureTask to the worker pool. An error deletes the task's file and posts a failure toast
 * on the main handler. task must be assigned before the capture starts, because both callbacks
 * dereference it.
 */
package app.listeners;

import androidx.camera.core.ImageCapture;

import net.galretro.encp.NativeGpsCameraActivity;

/**
 * One photo capture on the GPS camera screen. Once ImageCapture has written the raw JPEG, the
 * stamping task runs on the worker pool; a failed capture reports through the save toast.
 */
public final class CaptureSession implements ImageCapture.OnImageSavedCallback {
    public final NativeGpsCameraActivity activity;
    public PhotoCaptureTask task;

    public CaptureSession(NativeGpsCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSaved() {
        activity.workerPool.execute(task);
    }

    @Override
    public void onError(Exception error) {
        task.photoFile.delete();
        activity.mainHandler.post(new SaveToastTask(this, task.sequence, 1));
    }
}
