// Stand-in for Play Core's InstallException: an install or update error code.
package errors;

public final class InstallError extends RuntimeException {
    public InstallError(int errorCode) {
        super("Install Error(" + errorCode + ")");
    }
}
