// Stand-in for CameraX's ImmediateFuture (obfuscated name), declared only so merged library code compiles.
package I;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Every method throws, unlike CameraX's ImmediateFuture, which is already done and returns its
 * value.
 */
public class m_2 implements J4.a {
    public m_2(int kind, Object value) {
    }

    public void addListener(Runnable listener, Executor executor) {
        throw new UnsupportedOperationException();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    public boolean isCancelled() {
        throw new UnsupportedOperationException();
    }

    public boolean isDone() {
        throw new UnsupportedOperationException();
    }

    public Object get() {
        throw new UnsupportedOperationException();
    }

    public Object get(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }
}
