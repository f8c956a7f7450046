// Stand-in for CameraX's AE mode capture-result listener; only unreachable library code names it.
package cameracontrol;

import futures.ResultCompleter;

public class AeModeResultListener {
    public AeModeResultListener(AeModeController controller, Object sessionUpdate, ResultCompleter completer) {
        throw new UnsupportedOperationException();
    }
}
