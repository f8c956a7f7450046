// Stand-in for CameraX's CameraControl: torch, zoom and tap-to-focus, each answered with a completed future.
package camera;

import futures.ListenableResult;

public interface TorchControl {
    ListenableResult<Void> setTorch(boolean on);

    ListenableResult<Void> setZoomRatio(float ratio);

    /** x and y are the metering point in the preview, each from 0 to 1. */
    ListenableResult<y.B_2> startFocusAndMetering(float x, float y);
}
