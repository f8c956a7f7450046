// Stand-in for Play services' TaskCompletionSource; only unreachable library code names it.
package tasks;

public class TaskResult {
    public void setResult(Object result) {
        // Always throws, whereas TaskCompletionSource.setResult completes its task.
        throw new UnsupportedOperationException();
    }
}
