// Stand-in for an unidentified library event dispatcher (invented name), declared only so merged library code compiles.
package events;

import values.ValueEvent;

public class EventDispatcher {
    public void sendValue(int id, ValueEvent event) {
        throw new UnsupportedOperationException();
    }

    public void sendState(int id, StateEvent event) {
        throw new UnsupportedOperationException();
    }
}
