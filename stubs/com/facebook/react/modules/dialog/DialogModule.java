// Stand-in for React Native's DialogModule, declared only so merged library code compiles.
package com.facebook.react.modules.dialog;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;

public class DialogModule {
    public static void a(Q2.d_2 helper, Bundle arguments, Callback actionCallback) {
        throw new UnsupportedOperationException();
    }
}
