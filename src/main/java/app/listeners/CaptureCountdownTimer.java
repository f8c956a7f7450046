/*
 * Counts down before a camera capture, showing the whole seconds left once a second and starting
 * the capture when time runs out.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import net.galretro.encp.NativeGpsCameraActivity;

public final class CaptureCountdownTimer
extends CountDownTimer {
    public final NativeGpsCameraActivity activity;

    public CaptureCountdownTimer(NativeGpsCameraActivity activity, long millis) {
        this.activity = activity;
        super(millis, 1000L);
    }

    @Override
    public final void onFinish() {
        // Clears the activity's timer reference before capturing.
        activity.countdownTimer = null;
        activity.countdownText.setVisibility(View.GONE);
        activity.startCapture();
    }

    @Override
    public final void onTick(long remaining) {
        // Rounds up, so 2400 ms left shows 3 and 1000 ms shows 1.
        int seconds = (int)Math.ceil(remaining / 1000.0);
        activity.countdownValue = seconds;
        activity.countdownText.setText(Integer.toString(activity.countdownValue));
    }
}
