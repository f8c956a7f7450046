// Stand-in for React Native's ReactHostImpl instance-task continuation: runs the task when the instance task succeeded.
package surface;

import async.HostTask;

import com.facebook.react.runtime.ReactHostImpl;

public final class SurfaceTaskRunner {
    public final ReactHostImpl host;
    public final String method;
    public final StopSurfaceTask task;

    public SurfaceTaskRunner(ReactHostImpl host, String method, StopSurfaceTask task, int kind) {
        this.host = host;
        this.method = method;
        this.task = task;
    }

    public HostTask then(Object instance, Throwable error) {
        if (error != null || instance == null) {
            host.n.log(method, "Failed: no instance");
            throw new CompletionFailure(error);
        }
        task.run();
        return HostTask.completedTask;
    }

    /** Carries the instance task's failure to the next continuation. */
    static final class CompletionFailure extends RuntimeException {
        CompletionFailure(Throwable cause) {
            super("ReactInstance is not available", cause);
        }
    }
}
