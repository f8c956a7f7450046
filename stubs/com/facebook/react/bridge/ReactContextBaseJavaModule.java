// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to the instance's context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** The name JS uses for the module. */
    public abstract String getName();

    public final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    public final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    /** Called when the instance is torn down; modules release what they hold. */
    public void invalidate() {
    }
}
