// Stand-in for CameraX camera2's capture-callback executor adapter (invented name), declared only so merged library code compiles.
package capture;

public class CaptureCallbackAdapter {
    public Object callback;
}
