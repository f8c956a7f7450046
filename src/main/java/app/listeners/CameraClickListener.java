/*
 * Runs a camera control's selection on click. If the camera can capture, is not saving and has no
 * countdown running, it passes its index to the consumer and runs the native action. It then saves
 * preferences and redraws the controls.
 */
package app.listeners;

import android.view.View;

import java.util.function.IntConsumer;

import net.galretro.encp.NativeGpsCameraActivity;

import app.nativebridge.NativeTask;

public final class CameraClickListener implements View.OnClickListener {
    public final NativeGpsCameraActivity activity;
    public final IntConsumer consumer;
    public final int index;
    public final NativeTask action;

    public CameraClickListener(NativeGpsCameraActivity activity, IntConsumer consumer, int index, NativeTask action) {
        this.activity = activity;
        this.consumer = consumer;
        this.index = index;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Clicks during a save or a countdown are dropped silently, so an index is never applied
        // in the middle of a capture.
        if (activity.isCaptureReady() && !activity.saving && activity.countdownTimer == null) {
            this.consumer.accept(this.index);
            this.action.run();
            activity.savePreferences();
            activity.refreshControls();
        }

    }
}
