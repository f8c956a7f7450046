// Stand-in for React Native's ReactNativeFeatureFlagsProvider, reduced to the flags the host activity reads.
package featureflags;

public interface FeatureFlagsProvider {
    boolean enableFontScaleChangesUpdatingLayout();

    boolean skipActivityIdentityAssertionOnHostPause();
}
