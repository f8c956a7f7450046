/*
 * Reacts to layout passes of camera views, with kind choosing both the action and the type the
 * callback is cast to. Most kinds act only when width or height changed, so a view that merely
 * moves is ignored.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import net.galretro.encp.NativeGpsCameraActivity;

import preview.CameraPreviewView;

import update.UpdateComponentHolder;

/** Reacts to layout changes of camera views; kind selects the reaction. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final KeyEvent.Callback callback;

    public LayoutChangeListener(KeyEvent.Callback callback, int kind) { this.kind=kind; this.callback=callback; }

    @Override
    public final void onLayoutChange(View ignored, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
        case 0:
            NativeGpsCameraActivity activity = (NativeGpsCameraActivity) callback;

            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // Posting defers the task until after the current layout pass instead of running
                // it inside onLayoutChange.
                activity.previewView.post(new GpsCameraTask(activity,2));
            }
            return;
        case 1:
            activity = (NativeGpsCameraActivity) callback;

            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) activity.updateLayout();
            return;
        case 2:
            activity = (NativeGpsCameraActivity) callback;

            // Runs on every layout pass, moves included, so the overlay is redrawn against the new
            // position.
            activity.overlayView.invalidate();
            return;
        default:
            // Any kind other than 0 to 2 expects a CameraPreviewView as the callback; another type
            // would fail this cast.
            CameraPreviewView viewPort = (CameraPreviewView) callback;

            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                viewPort.redraw();
                UpdateComponentHolder.verifyState();
                viewPort.getViewPort();
            }
            return;
        }
    }
}
