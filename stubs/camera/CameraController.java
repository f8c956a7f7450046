// Stand-in for a CameraX camera controller (invented name), declared only so merged library code compiles.
package camera;

public class CameraController {
    public void submit(CameraCommand command, java.util.concurrent.Executor executor, listeners.CaptureSession session) {
        throw new UnsupportedOperationException();
    }
}
