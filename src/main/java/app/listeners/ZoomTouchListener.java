/*
 * Sends every touch on the preview to the scale detector and then the gesture detector, so pinch
 * zoom and taps are both recognised from the same event stream.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Feeds touches on the preview to the pinch and tap detectors. */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomTouchListener(ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.scaleDetector = scaleDetector; this.gestureDetector = gestureDetector;
    }

    @Override public final boolean onTouch(View ignored, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, including the initial down, which keeps the rest of
        // the gesture coming to this listener; the view's own onTouchEvent does not run.
        return true;
    }
}
