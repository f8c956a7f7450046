// Stand-in for React Native's ReactHostImpl task-failure logger: reports a failed surface task as a soft error.
package surface;

import errors.SoftErrors;

public final class SurfaceTaskLogger {
    public SurfaceTaskLogger(int kind) {
    }

    public Object then(Object result, Throwable error) {
        if (error != null) SoftErrors.report(error);
        return null;
    }
}
