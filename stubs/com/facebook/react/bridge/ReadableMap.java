// Stand-in for React Native's ReadableMap: a map handed to JS, read by key.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ReadableMap {
    protected final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public int getInt(String name) {
        // A missing key throws NullPointerException here, not React Native's NoSuchKeyException.
        return ((Number) values.get(name)).intValue();
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
