// Stand-in for React Native's Arguments, reduced to createMap().
package com.facebook.react.bridge;

public final class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
