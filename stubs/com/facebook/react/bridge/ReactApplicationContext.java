// Stand-in for React Native's ReactApplicationContext: the instance's context, its lifecycle state and the events emitted to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.runtime.ReactInstance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    /** One event sent to JS through RCTDeviceEventEmitter.emit. */
    public record JsEvent(String name, Object data) {}

    /** Every event emitted to JS, in order; JS itself does not run here. */
    public final List<JsEvent> emittedEvents = new CopyOnWriteArrayList<>();
    /**
     * Appends each event to emittedEvents instead of passing it to JS, as React Native's device
     * event emitter does.
     */
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            (name, data) -> emittedEvents.add(new JsEvent(name, data));
    public volatile ReactInstance instance;
    public volatile LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    public volatile Activity currentActivity;
    public volatile boolean windowFocus;
    /** The activity events handed to this context, in order. */
    public final List<String> activityEvents = new CopyOnWriteArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public boolean hasActiveReactInstance() {
        return instance != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (instance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        // Only RCTDeviceEventEmitter is served here and any other interface throws; React Native's
        // context gives a proxy for every JS module interface.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("Unknown JS module " + jsInterface.getName());
        }
        return (T) emitter;
    }

    public <T> T getNativeModule(Class<T> moduleClass) {
        ReactInstance current = instance;
        return current == null ? null : current.getModule(moduleClass);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Sets the state without calling any lifecycle listener, unlike React Native's context, which
     * notifies its listeners on each host resume, pause and destroy.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        currentActivity = null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = activity;
        activityEvents.add("onNewIntent " + intent.getAction());
    }

    // No module of this app registers an activity-event or window-focus listener, so these calls
    // only keep the state they carry, and the activity events are recorded for a test or the start to read.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = activity;
        activityEvents.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onUserLeaveHint(Activity activity) {
        activityEvents.add("onUserLeaveHint");
    }

    public void onWindowFocusChange(boolean hasFocus) {
        windowFocus = hasFocus;
    }
}
