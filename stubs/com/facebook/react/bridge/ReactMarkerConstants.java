// Stand-in for React Native's ReactMarkerConstants, reduced to the marker the tree logs.
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    REACT_BRIDGELESS_LOADING_END
}
