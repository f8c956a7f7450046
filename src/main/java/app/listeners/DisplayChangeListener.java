/*
 * Reacts to display changes for one of two targets chosen by kind. For kind 0 it posts a
 * DelayedTask to the activity's preview view. For any other kind it tells a DisplayTracker when
 * that tracker's default display changed. Added and removed events, and the private notify
 * helpers, have empty bodies.
 */
package app.listeners;

import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import display.DisplayTracker;

import net.galretro.encp.NativeGpsCameraActivity;

import tasks.DelayedTask;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {

    // 0: target is a NativeGpsCameraActivity, otherwise a DisplayTracker
    public final int kind;

    /**
     * Held as KeyEvent.Callback and cast by kind in onDisplayChanged; a target whose type does not
     * match kind throws ClassCastException on the first change.
     */
    public final KeyEvent.Callback target;

    public DisplayChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void notifyAdded(int displayId) {
    }

    private final void notifyChanged(int displayId) {
    }

    private final void notifyDisplayUnused(int displayId) {
    }

    private final void notifyRemoved(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int displayId) {
        switch (this.kind) {
            case 0:
                View view = ((NativeGpsCameraActivity) this.target).previewView;
                // If the preview view is null, the event is dropped and nothing is queued for
                // later.
                if (view != null) {
                    view.post(new DelayedTask(21, this));
                    return;
                }
                return;
            default:
                DisplayTracker tracker = (DisplayTracker) this.target;
                Display defaultDisplay = tracker.getDefaultDisplay();
                // Only the tracker's current default display counts: with a default id of 0, a
                // change on display 2 is ignored.
                if (defaultDisplay != null && defaultDisplay.getDisplayId() == displayId) {
                    tracker.onDefaultDisplayChanged();
                    return;
                }
                return;
        }
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
    }
}
