// Stand-in for React Native's OpenSourceMergedSoMapping (merged native-library name mapping), reduced to its INSTANCE.
package com.facebook.react.soloader;

public final class OpenSourceMergedSoMapping {
    public static final OpenSourceMergedSoMapping a = new OpenSourceMergedSoMapping();

    private OpenSourceMergedSoMapping() {}
}
