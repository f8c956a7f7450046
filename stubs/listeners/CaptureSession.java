// Stand-in for a CameraX capture session (invented name), declared only so merged library code compiles.
package listeners;

public class CaptureSession {
}
