// Stand-in for React Native's ReadableMapBuffer, declared only so merged library code compiles.
package com.facebook.react.common.mapbuffer;

public class ReadableMapBuffer {
    public int T;

    public int d(int index) {
        throw new UnsupportedOperationException();
    }
}
