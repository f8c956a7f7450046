// Stand-in for React Native's ReactHostImpl (bridgeless host): creates the instance from the app's packages and keeps the lifecycle state the activity forwards.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.devsupport.m_2;
import com.facebook.react.modules.appearance.AppearanceModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import devtools.DevSupport;
import errors.SoftErrors;
import handlers.HardwareBackHandler;
import host.ReactHostHandle;
import logging.HostLogger;
import reactbridge.ModulePackage;
import surface.HostSurface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ReactHostImpl implements ReactHostHandle {
    /** Counts the instances created in this process. */
    public static final AtomicInteger t = new AtomicInteger();

    public final Context context;
    public final List<ModulePackage> packages;
    /** Attached surfaces; also the lock for changing them. */
    public final HashSet<HostSurface> h = new HashSet<>();
    /** State tracker: every host call is logged here. */
    public final HostLogger n = new HostLogger();
    public final ReactLifecycleStateManager o = new ReactLifecycleStateManager(n);
    /** UI-thread executor. */
    public final Executor d;
    public final BridgelessAtomicRef i = new BridgelessAtomicRef(this);
    /** Release build: the release dev-support manager. */
    public final DevSupport f = new m_2();
    public volatile ReactInstance j;
    /** The back-button handler of the resumed activity. */
    public volatile HardwareBackHandler p;
    /** Frame-timings observer while tracing. */
    public FrameTimingsObserver s;
    private final AtomicReference<Activity> activity = new AtomicReference<>();
    private volatile ReactApplicationContext reactContext;

    public ReactHostImpl(Context context, List<ModulePackage> packages) {
        this.context = context;
        this.packages = packages;
        Handler ui = new Handler(Looper.getMainLooper());
        this.d = ui::post;
    }

    /** Creates the instance once: a context, the core modules, then every package's modules. */
    @SuppressWarnings("unchecked")
    public synchronized ReactInstance start() {
        // Builds the instance on the calling thread under this object's lock and never loads or
        // runs a JS bundle; React Native's host builds its instance asynchronously and runs the
        // bundle.
        if (j == null) {
            n.log("start()", "Creating instance");
            ReactApplicationContext newContext = new ReactApplicationContext(context);
            List<ReactContextBaseJavaModule> modules = new ArrayList<>();
            modules.add(new DeviceEventManagerModule(newContext));
            modules.add(new AppearanceModule(newContext));
            for (ModulePackage modulePackage : packages) {
                modules.addAll(modulePackage.createModules(newContext));
            }
            ReactInstance instance = new ReactInstance(newContext, modules);
            newContext.instance = instance;
            reactContext = newContext;
            j = instance;
            t.incrementAndGet();
        }
        return j;
    }

    /** The current React context, or null before start(). */
    public ReactApplicationContext c() {
        return reactContext;
    }

    /** Reports a call that could not be served (a soft exception, not a crash). */
    public void f(String callingMethod, String message, Throwable cause) {
        n.log(callingMethod, message);
        SoftErrors.report(new IllegalStateException(callingMethod + ": " + message, cause));
    }

    public Activity b() {
        return activity.get();
    }

    public void g(Activity currentActivity) {
        activity.set(currentActivity);
    }
}
