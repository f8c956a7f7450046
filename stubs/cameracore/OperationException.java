// Stand-in for CameraX's CameraControl.OperationCanceledException; only unreachable library code names it.
package cameracore;

public class OperationException extends Exception {
    public OperationException(String message, int code) {
        super(message);
    }
}
