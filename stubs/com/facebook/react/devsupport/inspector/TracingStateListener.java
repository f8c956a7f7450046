// Stand-in for React Native's inspector TracingStateListener, declared only so merged library code compiles.
package com.facebook.react.devsupport.inspector;

public interface TracingStateListener {
    void onStateChanged(TracingState state, boolean isTracingConsoleInteractionEnabled);
}
