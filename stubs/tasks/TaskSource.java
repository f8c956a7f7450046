// Stand-in for the Tasks API's TaskCompletionSource: the producer side of a PendingTask.
package tasks;

public class TaskSource {
    public final PendingTask task = new PendingTask();

    public void setResult(Object result) {
        // A second completion throws a plain IllegalStateException here, whereas the Tasks API
        // throws DuplicateTaskCompletionException, a subclass of it.
        if (!task.complete(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception error) {
        if (!task.complete(null, error)) throw new IllegalStateException("Task is already complete");
    }
}
