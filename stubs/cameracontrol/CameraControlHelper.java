// Stand-in for CameraX's Camera2CameraControlImpl; only unreachable library code names it.
package cameracontrol;

public class CameraControlHelper {
    public ListenerHub listenerHub;

    public Object updateSessionConfig() {
        throw new UnsupportedOperationException();
    }

    public void addResultListener(AeModeResultListener listener) {
        throw new UnsupportedOperationException();
    }

    public static class ListenerHub {
        public Object listeners;
    }
}
