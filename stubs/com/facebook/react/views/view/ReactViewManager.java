// Stand-in for React Native's ReactViewManager click lambda (a); only unreachable code uses it.
package com.facebook.react.views.view;

import android.view.View;

import views.ClickableViewGroup;

public final class ReactViewManager {
    public static void a(ClickableViewGroup viewGroup, View view) {
        throw new UnsupportedOperationException();
    }
}
