// Stand-in for React Native's AppearanceModule: tells JS when the system colour scheme changes.
package com.facebook.react.modules.appearance;

import android.content.Context;
import android.content.res.Configuration;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Has no getColorScheme or setColorScheme for JS to call, unlike React Native's module.
 */
public final class AppearanceModule extends ReactContextBaseJavaModule {
    private String colorScheme;

    public AppearanceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        colorScheme = colorScheme(reactContext);
    }

    @Override
    public String getName() {
        return "Appearance";
    }

    private static String colorScheme(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light";
    }

    /** Emits "appearanceChanged" when the scheme differs from the last one seen. */
    public void onConfigurationChanged(Context currentContext) {
        String scheme = colorScheme(currentContext);
        if (scheme.equals(colorScheme)) return;
        colorScheme = scheme;
        ReactApplicationContext context = getReactApplicationContext();
        if (context.hasActiveReactInstance()) {
            WritableMap map = Arguments.createMap();
            map.putString("colorScheme", scheme);
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("appearanceChanged", map);
        }
    }
}
