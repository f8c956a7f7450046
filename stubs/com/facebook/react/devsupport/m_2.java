// Stand-in for React Native's ReleaseDevSupportManager (obfuscated m_2): dev support off, no dev menu.
package com.facebook.react.devsupport;

import devtools.DevSupport;

public final class m_2 implements DevSupport {
    @Override
    public void showDevMenu() {
    }

    @Override
    public boolean devSupportEnabled() {
        return false;
    }
}
