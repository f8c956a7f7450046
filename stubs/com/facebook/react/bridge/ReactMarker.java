// Stand-in for React Native's ReactMarker (performance markers), reduced to logMarker(name, instanceKey).
package com.facebook.react.bridge;

import android.util.Log;

public final class ReactMarker {
    /**
     * Only writes a debug log line; React Native's ReactMarker passes each marker on to its
     * listeners.
     */
    public static void logMarker(ReactMarkerConstants name, int instanceKey) {
        Log.d("ReactMarker", name + " " + instanceKey);
    }
}
