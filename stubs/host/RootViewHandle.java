// Stand-in for React Native's ReactRootView (legacy architecture), reduced to its attached flag.
package host;

public final class RootViewHandle {
    public boolean attached;
}
