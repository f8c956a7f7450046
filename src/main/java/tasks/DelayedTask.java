/*
 * One Runnable class serves several delayed jobs: kind picks the branch in run(), and target must
 * be of the type that branch casts to, or run() throws ClassCastException.
 */
package tasks;

import android.app.Activity;
import android.widget.Toast;

import app.listeners.DisplayChangeListener;
import app.listeners.FocusRingView;
import app.listeners.SessionStore;

import net.galretro.encp.NativeApplication;
import net.galretro.encp.NativeGpsCameraActivity;

/**
 * Small runnables chosen by kind. 20: locks the session once no activity is started any more.
 * 21: the display changed under the camera preview. 22: hides the focus ring. Other kinds: the
 * invoice PDF was saved.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 20: {
                // The start count is read when the task runs, not when it was created, so an
                // activity started in between keeps the session unlocked.
                NativeApplication application = (NativeApplication) target;
                // lockSession does nothing unless biometric unlock is on.
                if (application.startCount == 0) new SessionStore(application).lockSession();
                return;
            }
            // For kind 21 the target is a DisplayChangeListener whose own target field holds the
            // camera activity.
            case 21:
                ((NativeGpsCameraActivity) ((DisplayChangeListener) target).target).restartIfRotated();
                return;
            case 22: {
                FocusRingView ring = (FocusRingView) target;
                // Color 0 means hidden.
                ring.color = 0;
                ring.invalidate();
                return;
            }
            default:
                // Any kind other than 20 to 22 lands here, with target cast to Activity.
                Toast.makeText((Activity) target, "PDF invoice berhasil disimpan.", Toast.LENGTH_SHORT).show();
        }
    }
}
