// Stand-in for Fresco's AbstractDataSource (invented name), declared only so merged library code compiles.
package datasource;

/**
 * Every method throws here, whereas Fresco's AbstractDataSource keeps result, progress and failure
 * state and notifies its subscribers.
 */
public abstract class ResultSource {
    public Object contextId;

    public Object getResult() {
        throw new UnsupportedOperationException();
    }

    public void release(Object result) {
        throw new UnsupportedOperationException();
    }

    public boolean close() {
        throw new UnsupportedOperationException();
    }

    public boolean isFinished() {
        throw new UnsupportedOperationException();
    }

    public boolean isClosed() {
        throw new UnsupportedOperationException();
    }

    public boolean setProgress(float progress) {
        throw new UnsupportedOperationException();
    }

    public boolean setFailure(Throwable throwable, Object extras) {
        throw new UnsupportedOperationException();
    }

    public boolean setResult(Object result, boolean isLast, Object extras) {
        throw new UnsupportedOperationException();
    }
}
