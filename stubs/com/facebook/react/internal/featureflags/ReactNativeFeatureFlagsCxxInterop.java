// Stand-in for React Native's ReactNativeFeatureFlagsCxxInterop, reduced to override(provider).
package com.facebook.react.internal.featureflags;

import featureflags.FeatureFlagsHolder;
import featureflags.FeatureFlagsProvider;

public final class ReactNativeFeatureFlagsCxxInterop {
    public static void override(Object provider) {
        // Keeps the provider in a Java holder instead of handing it to native code.
        FeatureFlagsHolder.provider = (FeatureFlagsProvider) provider;
    }
}
