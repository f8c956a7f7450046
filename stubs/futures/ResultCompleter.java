// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer; only unreachable library code names it.
package futures;

public class ResultCompleter {
    /**
     * Throws here, whereas the AndroidX Completer sets the failure and returns whether it took
     * effect.
     */
    public boolean setException(Throwable error) {
        throw new UnsupportedOperationException();
    }
}
