// Stand-in for CameraX's CameraXExecutors (obfuscated name), declared only so merged library code compiles.
package b2;

import java.util.concurrent.ScheduledExecutorService;

public final class a {
    /**
     * Both throw rather than returning CameraX's shared executors.
     */
    public static ScheduledExecutorService w() {
        throw new UnsupportedOperationException();
    }

    public static java.util.concurrent.Executor i() {
        throw new UnsupportedOperationException();
    }
}
