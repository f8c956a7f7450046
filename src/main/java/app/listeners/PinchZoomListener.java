/*
 * Turns pinch gestures into camera zoom: each scale step multiplies the camera's current zoom
 * ratio by the detector's scale factor and hands the product to the activity.
 */
package app.listeners;

import android.view.ScaleGestureDetector;

import androidx.camera.lifecycle.LifecycleCamera;

import net.galretro.encp.NativeGpsCameraActivity;

public final class PinchZoomListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final NativeGpsCameraActivity activity;

    public PinchZoomListener(NativeGpsCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        LifecycleCamera boundCamera = activity.boundCamera;
        // Zoom is skipped when no camera is bound, the camera is not ready, a save is running or a
        // countdown is active, but the gesture is still reported as handled.
        if (boundCamera != null && activity.cameraReady && !activity.saving && activity.countdownTimer == null) {
            y.m0_2 zoomState = (y.m0_2) ((E.d_2) boundCamera.d()).b.y().d();
            if (zoomState != null) {
                float currentRatio = zoomState.b();
                // Example: a current ratio of 2.0 and a scale factor of 1.1 request 2.2.
                activity.setZoomRatio(detector.getScaleFactor() * currentRatio);
            }
        }
        return true;
    }
}
