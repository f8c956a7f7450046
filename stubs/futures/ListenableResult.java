// Stand-in for CameraX's completed ListenableFuture (Futures.immediateFuture / immediateFailedFuture).
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import async.ResultFuture;

/** Already done with a value or a failure; each listener runs once, on the executor it was added with. */
public class ListenableResult<V> implements ResultFuture<V>, J4.a<V> {
    private final V value;
    private final Throwable failure;

    public ListenableResult(V value, Throwable failure) {
        this.value = value;
        this.failure = failure;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public V get() throws ExecutionException {
        if (failure != null) throw new ExecutionException(failure);
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }
}
