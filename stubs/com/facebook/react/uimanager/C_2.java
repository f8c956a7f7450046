// Stand-in for an obfuscated class (C_2) that merges React Native's PixelUtil.toPixelFromSP with Firebase Messaging's preferences accessor.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import metrics.HostUtils;

public final class C_2 {
    /** Scale-independent pixels to pixels, with the metrics last read by HostUtils. */
    public static float s(double sp) {
        DisplayMetrics metrics = HostUtils.screenMetrics;
        if (metrics == null) metrics = Resources.getSystem().getDisplayMetrics();
        return (float) (sp * metrics.scaledDensity);
    }

    public static SharedPreferences h(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
