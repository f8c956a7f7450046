// Stand-in for Guava's ListenableFuture (obfuscated J4.a): a Future whose listeners run on a given executor.
package J4;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
