// Stand-in for a CameraX future type (ListenableFuture seen as a plain Future).
package async;

import java.util.concurrent.Future;

/**
 * Lacks addListener, unlike ListenableFuture.
 */
public interface ResultFuture<V> extends Future<V> {
}
