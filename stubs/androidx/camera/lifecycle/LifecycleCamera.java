// Stand-in for CameraX's LifecycleCamera: one plain lens whose torch, zoom and focus apply at once while it is bound.
package androidx.camera.lifecycle;

import androidx.lifecycle.y_2;

import camera.CameraInfoAdapter;
import camera.ControlWrapper;
import camera.TorchControl;

import camerastate.CameraStatus;
import camerastate.ZoomInfo;

import camerax.CameraHandle;

import futures.ListenableResult;

public final class LifecycleCamera implements y.k_2, CameraHandle, TorchControl {
    public static final float MAX_ZOOM = 8f;
    public final boolean front;
    /** TorchState: 1 on, 0 off. */
    public final y_2 torchState = new y_2();
    public final y_2 cameraState = new y_2();
    private final y_2 zoomState = new y_2();
    private final E.d_2 info;
    private final ControlWrapper control = new ControlWrapper(this);
    boolean bound = true;

    LifecycleCamera(boolean front) {
        this.front = front;
        // Only the rear lens has a flash unit.
        this.info = new E.d_2(this, !front);
        torchState.setValue(0);
        zoomState.setValue(new ZoomInfo(1f));
        cameraState.setValue(new CameraStatus(null));
    }

    public boolean isBound() {
        return bound;
    }

    /** getCameraInfo. */
    public CameraInfoAdapter d() {
        return info;
    }

    /** getCameraControl. */
    public TorchControl n() {
        return control;
    }

    /** The zoom state (ZoomInfo). */
    public y_2 y() {
        return zoomState;
    }

    /**
     * Torch, zoom and focus take effect synchronously and return futures that are already
     * complete. CameraX applies them through the capture session later.
     */
    @Override
    public ListenableResult<Void> setTorch(boolean on) {
        if (!bound) return new ListenableResult<>(null, new IllegalStateException("Camera is not active."));
        if (!info.flashInfo.isAvailable()) return new ListenableResult<>(null, new IllegalStateException("No flash unit"));
        torchState.setValue(on ? 1 : 0);
        return new ListenableResult<>(null, null);
    }

    @Override
    public ListenableResult<Void> setZoomRatio(float ratio) {
        if (!bound) return new ListenableResult<>(null, new IllegalStateException("Camera is not active."));
        // An out-of-range ratio is clamped to 1 to 8 here. In CameraX, the returned future fails
        // with IllegalArgumentException instead.
        zoomState.setValue(new ZoomInfo(Math.max(1f, Math.min(MAX_ZOOM, ratio))));
        return new ListenableResult<>(null, null);
    }

    @Override
    public ListenableResult<y.B_2> startFocusAndMetering(float x, float y) {
        if (!bound) return new ListenableResult<>(null, new IllegalStateException("Camera is not active."));
        // A point inside the frame locks; one outside cannot.
        return new ListenableResult<>(new y.B_2(x >= 0f && x <= 1f && y >= 0f && y <= 1f), null);
    }
}
