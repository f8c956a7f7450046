// Stand-in for React Native's Arguments, reduced to createMap().
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
