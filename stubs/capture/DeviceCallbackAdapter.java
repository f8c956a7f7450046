// Stand-in for CameraX camera2's device state-callback executor adapter (invented name), declared only so merged library code compiles.
package capture;

public class DeviceCallbackAdapter {
    public Object callback;
}
