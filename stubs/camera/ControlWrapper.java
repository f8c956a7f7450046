// Stand-in for CameraX's AdapterCameraControl: forwards to the camera's own control (delegate).
package camera;

import futures.ListenableResult;

/**
 * Each call goes straight to delegate and returns its future unchanged, adding no checks of its
 * own.
 */
public final class ControlWrapper implements TorchControl {
    public final TorchControl delegate;

    public ControlWrapper(TorchControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public ListenableResult<Void> setTorch(boolean on) {
        return delegate.setTorch(on);
    }

    @Override
    public ListenableResult<Void> setZoomRatio(float ratio) {
        return delegate.setZoomRatio(ratio);
    }

    @Override
    public ListenableResult<y.B_2> startFocusAndMetering(float x, float y) {
        return delegate.startFocusAndMetering(x, y);
    }
}
