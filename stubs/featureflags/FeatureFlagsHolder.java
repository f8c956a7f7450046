// Stand-in for React Native's ReactNativeFeatureFlags: the overridden provider and the bridgeless switch.
package featureflags;

public final class FeatureFlagsHolder {
    /** Set by ReactNativeFeatureFlagsCxxInterop.override at app start; stable defaults until then. */
    public static volatile Object provider = new A2.d_2(1);

    public static boolean bridgelessEnabled() {
        // Fixed to true, where React Native reads this flag from its provider.
        return true;
    }
}
