// Stand-in for CameraX's CameraState: error is null while the camera works.
package camerastate;

public final class CameraStatus {
    public final Exception error;

    public CameraStatus(Exception error) {
        this.error = error;
    }
}
