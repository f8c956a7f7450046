/*
 * Delivers the outcome of a focus request once its future is done. It reads the result only while
 * the camera and the focus generation still match the activity's. For a tap focus, it shows the
 * focus ring at the tap point, coloured by success, and updates the status text. A failure to get
 * the result is shown the same way as focus that did not lock.
 */
package app.listeners;

import androidx.camera.lifecycle.LifecycleCamera;

import net.galretro.encp.NativeGpsCameraActivity;

public final class FocusResultTask implements Runnable {
    public final NativeGpsCameraActivity activity;
    public final y.k_2 camera;
    public final int focusRequest;
    public final J4.a future;
    public final boolean isTapFocus;
    public final float focusX;
    public final float focusY;

    public FocusResultTask(NativeGpsCameraActivity activity, LifecycleCamera camera, int focusRequest, J4.a future, boolean isTapFocus, float focusX, float focusY) {
        this.activity = activity;
        this.camera = camera;
        this.focusRequest = focusRequest;
        this.future = future;
        this.isTapFocus = isTapFocus;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void run() {
        // Only report on the camera and focus request that are still current
        if (activity.boundCamera == this.camera && this.focusRequest == activity.focusGeneration) {
            try {
                y.B_2 focusResult = (y.B_2) future.get();
                boolean focused = focusResult.a;
                // Focus requests that did not come from a tap read the result but change nothing
                // visible.
                if (isTapFocus) {
                    activity.focusRing.showAt(focusX, focusY, focused ? -14629005 : -11172);
                    activity.statusMessage = focused ? "Fokus terkunci; autofokus kembali setelah 3 detik" : "Fokus belum terkunci; coba ketuk objek lain";
                    activity.refreshControls();
                }
            } catch (Exception e) {
                // Exceptions from a request that did not come from a tap are swallowed with no
                // status change.
                if (isTapFocus) {
                    activity.focusRing.showAt(focusX, focusY, -11172);
                    activity.setStatus("Fokus belum terkunci. Coba ketuk kembali.");
                }
            }
        }

    }
}
