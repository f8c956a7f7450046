// Stand-in for React Native's BridgelessReactStateTracker: keeps every host state the calls enter.
package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostLogger {
    public final List<String> states = new CopyOnWriteArrayList<>();

    public void log(String method, String message) {
        states.add(message == null ? method : method + ": " + message);
    }
}
