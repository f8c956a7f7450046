// Stand-in for React Native's DoubleTapReloadRecognizer: whether a first R tap is waiting for the second.
package keys;

public final class DoubleTapDetector {
    public boolean pendingTap;
}
