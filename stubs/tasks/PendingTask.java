// Stand-in for the Tasks API's Task: completes once, then runs each listener on the executor it was added with.
package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class PendingTask {
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception error;

    public PendingTask addSuccessListener(Executor executor, SuccessListener listener) {
        whenComplete(() -> {
            if (error == null) executor.execute(() -> listener.onSuccess(result));
        });
        return this;
    }

    public PendingTask addFailureListener(Executor executor, FailureListener listener) {
        whenComplete(() -> {
            if (error != null) executor.execute(() -> listener.onFailure(error));
        });
        return this;
    }

    private void whenComplete(Runnable action) {
        synchronized (this) {
            if (!complete) {
                pending.add(action);
                return;
            }
        }
        action.run();
    }

    /** Completes the task; false when it was already complete. */
    boolean complete(Object result, Exception error) {
        ArrayList<Runnable> actions;
        synchronized (this) {
            if (complete) return false;
            complete = true;
            this.result = result;
            this.error = error;
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) action.run();
        return true;
    }

    public static PendingTask forException(Exception error) {
        PendingTask task = new PendingTask();
        task.complete(null, error);
        return task;
    }
}
