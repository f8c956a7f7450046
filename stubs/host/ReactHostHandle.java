// Stand-in for React Native's ReactHost interface.
package host;

public interface ReactHostHandle {
}
