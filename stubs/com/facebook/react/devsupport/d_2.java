// Stand-in for React Native's DoubleTapReloadRecognizer reset lambda (obfuscated d_2): kind 2 disarms the first R tap.
package com.facebook.react.devsupport;

import keys.DoubleTapDetector;

public final class d_2 implements Runnable {
    public final Object target;

    public d_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((DoubleTapDetector) target).pendingTap = false;
    }
}
