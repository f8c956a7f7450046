// Stand-in for React Native's bolts Task (obfuscated async.HostTask): a result that continuations run after, on a chosen executor.
package async;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import surface.SurfaceTaskLogger;
import surface.SurfaceTaskRunner;

public final class HostTask {
    public static final HostTask completedTask = forResult(null);

    public final CompletableFuture<Object> future;

    private HostTask(CompletableFuture<Object> future) {
        this.future = future;
    }

    public static HostTask forResult(Object value) {
        return new HostTask(CompletableFuture.completedFuture(value));
    }

    public HostTask continueWithTask(SurfaceTaskRunner continuation, Executor executor) {
        // A null task from the continuation fails here with NullPointerException. Bolts treats it
        // as a null result.
        return new HostTask(future.handleAsync(continuation::then, executor).thenCompose(next -> next.future));
    }

    public HostTask continueWith(SurfaceTaskLogger continuation, Executor executor) {
        return new HostTask(future.handleAsync(continuation::then, executor));
    }
}
