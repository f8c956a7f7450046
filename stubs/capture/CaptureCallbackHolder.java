// Stand-in for camera2 compat's capture callback wrapper (invented name), declared only so merged library code compiles.
package capture;

public class CaptureCallbackHolder {
    public Object callback;
}
