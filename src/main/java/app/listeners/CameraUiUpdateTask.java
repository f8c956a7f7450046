/*
 * Main-thread task that runs one of three follow-up steps for the camera activity, each guarded by
 * a generation check. Mode 0 rebinds camera use cases, mode 1 reschedules the periodic server
 * clock sync and redraws the overlay, and any other mode reads the current session version and
 * token and starts a CaptureResultTask on the worker pool.
 */
package app.listeners;

import net.galretro.encp.NativeGpsCameraActivity;

public final class CameraUiUpdateTask implements Runnable {
    public final int mode;
    public final NativeGpsCameraActivity activity;
    public final int generation;

    public CameraUiUpdateTask(NativeGpsCameraActivity activity, int generation, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.generation = generation;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // Mode 0 compares against cameraGeneration rather than sessionGeneration, so only a
                // camera change makes it stale.
                if (activity.sessionActive && activity.isCaptureReady() && generation == activity.cameraGeneration) {
                    activity.bindCameraUseCases();
                    return;
                }
                return;
            }
            case 1: {
                // GpsPhotoTask posts this mode after updating the stamp clock offset, whether or
                // not the time request worked.
                if (!activity.sessionActive || activity.destroyed || generation != activity.sessionGeneration) {
                    return;
                }
                // Removing first keeps at most one pending clockSyncTask; the next sync runs
                // 300000 ms, five minutes, later.
                activity.mainHandler.removeCallbacks(activity.clockSyncTask);
                activity.mainHandler.postDelayed(activity.clockSyncTask, 300000L);
                // Redraws the overlay so the stamp uses the new clock offset.
                activity.overlayView.invalidate();
                return;
            }
            default: {
                if (!activity.sessionActive || activity.destroyed || generation != activity.sessionGeneration) {
                    // A stale or inactive session ends the access check here so checkingAccess is
                    // not left set.
                    activity.checkingAccess = false;
                    return;
                }
                // The session version and token are read on the main thread and handed to the
                // worker task with the generation, so its result can be checked later.
                activity.permissionEpoch = SessionStore.getSessionVersion();
                activity.sessionId = activity.sessionStore.getToken();
                activity.workerPool.execute(new CaptureResultTask(generation, activity.permissionEpoch, 0, activity, activity.sessionId));
                return;
            }
        }
    }
}
