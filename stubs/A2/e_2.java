// Stand-in for React Native's experimental feature-flag defaults provider (obfuscated A2.e_2).
package A2;

import featureflags.FeatureFlagsProvider;

public final class e_2 implements FeatureFlagsProvider {
    public e_2(int kind) {
    }

    @Override
    public boolean enableFontScaleChangesUpdatingLayout() {
        return true;
    }

    @Override
    public boolean skipActivityIdentityAssertionOnHostPause() {
        return true;
    }
}
