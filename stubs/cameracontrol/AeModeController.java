// Stand-in for CameraX's external-flash AE mode control; only unreachable library code names it.
package cameracontrol;

public class AeModeController {
    public CameraControlHelper cameraControl;
    public AeModeResultListener aeModeListener;
    public boolean externalFlashAeModeEnabled;
    public boolean active;
}
