// Stand-in for CameraX camera2's CameraInfo implementation (obfuscated E.d_2): b is the camera whose y() is the zoom state.
package E;

import androidx.camera.lifecycle.LifecycleCamera;

public final class d_2 extends camera.CameraInfoAdapter {
    public final LifecycleCamera b;

    public d_2(LifecycleCamera camera, boolean hasFlashUnit) {
        super(hasFlashUnit);
        this.b = camera;
    }
}
