/*
 * One gesture listener class whose behaviour is chosen by kind. Kind 0 claims every down event and
 * turns a single tap into a focus request at the touch point on its NativeGpsCameraActivity
 * target, followed by a click on the preview view. Kind 1 consumes double taps. Every other
 * callback, and every other kind, falls back to the default listener.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

import net.galretro.encp.NativeGpsCameraActivity;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public TapGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (kind) {
            case 1:
                // For kind 1, the event is null-checked and the double tap is reported as consumed.
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                motionEvent.getX();
                motionEvent.getY();
                return true;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                // For kind 0 the target must be a NativeGpsCameraActivity, since it is cast
                // without a check.
                NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The raw view coordinates of the tap are passed straight through; any mapping to
                // camera coordinates is left to focusAt.
                activity.focusAt(x, y, true);
                activity.previewView.performClick();
                return true;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}
