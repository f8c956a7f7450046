// Stand-in for React Native's inspector FrameTimingsObserver, declared only so merged library code compiles.
package com.facebook.react.devsupport.inspector;

public class FrameTimingsObserver {
    public FrameTimingsObserver(android.view.Window window, boolean isTracingConsoleInteractionEnabled, G.q_2 callback) {
    }

    public void start() {
        throw new UnsupportedOperationException();
    }

    public void stop() {
        throw new UnsupportedOperationException();
    }
}
