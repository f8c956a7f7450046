/*
 * Pushes camera live-data values into the activity's state and controls. One observer class serves
 * four streams, told apart by kind, and each cast assumes its stream delivers that type.
 */
package app.listeners;

import camerastate.CameraStatus;
import camerastate.ZoomInfo;

import java.util.Locale;

import net.galretro.encp.NativeGpsCameraActivity;

import preview.StreamState;

/** Observes camera live data; kind selects which value is watched. */
public final class CameraStateObserver implements androidx.lifecycle.B_2 {
    public final int kind;
    public final NativeGpsCameraActivity activity;

    public CameraStateObserver(NativeGpsCameraActivity activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void a(Object value) {
        switch (kind) {
            case 0:
                StreamState cameraState = (StreamState) value;
                // Focus is reset to the preview centre only on the transition into streaming, not
                // on every repeated streaming value.
                boolean shouldResetFocus = !activity.cameraReady && cameraState == StreamState.STREAMING;
                activity.cameraReady = cameraState == StreamState.STREAMING;
                if (shouldResetFocus) activity.focusAt(activity.previewView.getWidth() / 2f, activity.previewView.getHeight() / 2f, false);
                activity.refreshControls();
                return;
            case 1:
                ZoomInfo zoomState = (ZoomInfo) value;
                // Locale.US keeps a dot as the decimal separator whatever the device language, so
                // a ratio of 2 shows as "2.0×"; a null state leaves the label unchanged.
                if (zoomState != null) activity.zoomLabel.setText(String.format(Locale.US, "%.1f×", zoomState.zoomRatio()));
                return;
            case 2:
                Integer flashState = (Integer) value;
                // Only the value 1 counts as torch on; any other value marks it off.
                activity.torchOn = flashState == 1;
                activity.refreshControls();
                return;
            default:
                CameraStatus errorState = (CameraStatus) value;
                // Only a state carrying an error marks the camera not ready; error-free states
                // leave cameraReady as it is.
                if (errorState.error != null) {
                    activity.cameraReady = false;
                    activity.setStatus("Kamera terputus. Ketuk Coba lagi untuk membuka kembali.");
                }
                return;
        }
    }
}
