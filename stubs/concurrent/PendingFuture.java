// Stand-in for the ListenableFuture that ProcessCameraProvider.getInstance returns.
package concurrent;

import futures.ListenableResult;

public final class PendingFuture extends ListenableResult<Object> {
    public PendingFuture(Object provider, Throwable failure) {
        super(provider, failure);
    }
}
