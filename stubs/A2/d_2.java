// Stand-in for React Native's canary (kind 0) and stable new-architecture (kind 1) feature-flag defaults (obfuscated A2.d_2).
package A2;

import featureflags.FeatureFlagsProvider;

public final class d_2 implements FeatureFlagsProvider {
    public final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean enableFontScaleChangesUpdatingLayout() {
        return true;
    }

    @Override
    public boolean skipActivityIdentityAssertionOnHostPause() {
        return kind == 0;
    }
}
