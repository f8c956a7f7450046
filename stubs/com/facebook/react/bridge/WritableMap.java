// Stand-in for React Native's WritableMap: a map built natively for JS.
package com.facebook.react.bridge;

public class WritableMap extends ReadableMap {
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
