/*
 * An Android activity that hosts a React Native host and forwards its lifecycle, key, back,
 * intent, permission and configuration events to that host by hand, mostly only when
 * FeatureFlagsHolder.bridgelessEnabled() is true and the delegate has a host. The host's lifecycle
 * tracker (impl.o) moves through BEFORE_CREATE, BEFORE_RESUME and RESUMED across onResumeDelegate,
 * onPause and onDestroyDelegate. Permission results that arrive while the host is not RESUMED are
 * parked on reactDelegate and run in the next onResumeDelegate. Incoming intents are also checked
 * for notification extras and allowed paths, which are saved to the "encp_native" preferences and
 * announced by a package-scoped broadcast. Update checking, a PDF document launcher and a download
 * dialog with a pending promise are set up in onCreate and torn down in onDestroy.
 */
package net.galretro.encp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import annotations.ModuleInfo
import async.HostExecutors
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.m_2
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.C_2
import com.google.firebase.messaging.FirebaseMessaging
import compat.CompatActivity
import compat.CompatContextListener
import config.BuildFlags
import androidx.activity.result.contract.ActivityResultContracts
import delegate.HostActivityDelegate
import devtools.DevSupport
import errors.SoftErrors
import featureflags.FeatureFlagsHolder
import featureflags.FeatureFlagsProvider
import handlers.HardwareBackHandler
import handlers.PermissionAwareHost
import host.PermissionResultCallback
import i2.e_2 as ReactApp
import java.net.URI
import logs.LogHelper
import metrics.HostUtils
import app.listeners.AppUpdateHelper
import nativehome.BackPressedHandler
import app.listeners.DeliveryStore
import app.listeners.DownloadProgressDialog
import app.listeners.NativeHomeCallbacks
import app.listeners.UrlAllowlist
import reacthost.HostDelegate
import androidx.activity.result.ActivityResultLauncher
import tasks.TaskExecutors
import runnables.DelegateRunnable
import statesave.CompatStateProvider
import surface.StopSurfaceTask
import surface.SurfaceTaskLogger
import surface.SurfaceTaskRunner
import text.Joiner

/**
 * Host utama (native-driven navigation). Lifecycle React host di-dispatch
 * langsung dari activity ini.
 */
class NativeHomeActivity : CompatActivity(), HardwareBackHandler, PermissionAwareHost {

    /**
     * Launcher for creating a PDF document; it is registered in onCreate because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED.
     */
    @JvmField
    var pdfPickerLauncher: ActivityResultLauncher<String>? = null
    /**
     * Created in onCreate, asked for updates on every onResume, and its install listener is
     * removed in onDestroy.
     */
    @JvmField
    var appUpdateHelper: AppUpdateHelper? = null
    /**
     * Running download, if any; onDestroy marks its controller cancelled, disconnects its
     * connection and dismisses its dialog.
     */
    @JvmField
    var downloadTask: DownloadProgressDialog? = null
    /**
     * Cleared together with pendingPromise when onDestroy rejects an unfinished download.
     */
    @JvmField
    var pendingData: ByteArray? = null
    /**
     * Promise held open for a download in progress; onDestroy rejects it with code "E_ACTIVITY"
     * and sets it to null, so it settles at most once from here.
     */
    @JvmField
    var pendingPromise: Promise? = null
    @JvmField
    var downloadSessionVersion: Int = 0

    /**
     * Kotlin runs initializers in declaration order, so this block runs during construction,
     * before backPressedCallback and reactDelegate exist and before onCreate;
     * SavedStateRegistry.registerProvider throws if the "androidx:appcompat" key is already
     * registered.
     */
    init {
        savedStateController.registry.registerProvider(
            "androidx:appcompat",
            CompatStateProvider(this)
        )
        addContextListener(CompatContextListener(this))
    }

    /**
     * Added to the back dispatcher only on API 36+ with target SDK 36+ (see onCreateDelegate);
     * invokeDefaultOnBackPressed turns it off around the default back handling.
     */
    val backPressedCallback: BackPressedHandler = BackPressedHandler(3, this)

    /**
     * fabricEnabled comes from BuildFlags.newArchEnabled; onRequestPermissionsResult throws when
     * it is false.
     */
    val reactDelegate: HostActivityDelegate = run {
        val delegate = HostActivityDelegate()
        delegate.activity = this
        delegate.fabricEnabled = BuildFlags.newArchEnabled
        delegate
    }

    override fun invokeDefaultOnBackPressed() {
        // Nonaktifkan callback sementara supaya back default tidak balik ke sini
        backPressedCallback.setEnabled(false)
        super.onBackPressed()
        // Turned back on so the next back press goes through the callback again instead of
        // straight to the default.
        backPressedCallback.setEnabled(true)
    }

    /**
     * Results are forwarded only in bridgeless mode with a host; otherwise only the platform
     * handling in super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val activity = delegate.activity as NativeHomeActivity?
                val impl = host as ReactHostImpl
                // Built before c() is checked, so the description is ready for the error call
                // below.
                val callingMethod = "onActivityResult(activity = \"" + activity + "\", requestCode = \"" +
                    requestCode + "\", resultCode = \"" + resultCode + "\", data = \"" + data + "\")"
                val context = impl.c()
                if (context != null) {
                    context.onActivityResult(activity, requestCode, resultCode, data)
                    return
                }
                // Reached when c() returns null: the result is not delivered, and impl.f gets the
                // method description and the reason.
                impl.f(callingMethod, "Tried to access onActivityResult while context is not ready", null)
            }
        }
    }

    /**
     * With a host, an instance in impl.j and a DeviceEventManagerModule found by the name in its
     * ModuleInfo annotation, the back press is sent as an event and the default is skipped; a
     * missing link anywhere in that chain falls through to super.
     */
    override fun onBackPressed() {
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val impl = host as ReactHostImpl
                UiThreadUtil.assertOnUiThread()
                val instance: ReactInstance? = impl.j
                if (instance != null) {
                    // The module is looked up by the name in its ModuleInfo annotation, so a class
                    // without that annotation yields null and the default back behavior runs.
                    val annotation = DeviceEventManagerModule::class.java.getAnnotation(ModuleInfo::class.java)
                    val module = (if (annotation != null) instance.c(annotation.name) else null)
                        as DeviceEventManagerModule?
                    if (module != null) {
                        module.emitHardwareBackPressed()
                        return
                    }
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * In bridgeless mode with a host, a null activity on the delegate throws
     * IllegalStateException, even if c() would return null.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val activity = delegate.activity as NativeHomeActivity?
                if (activity == null) {
                    throw IllegalStateException("Required value was null.")
                }
                val impl = host as ReactHostImpl
                val context = impl.c()
                if (context != null) {
                    if ((FeatureFlagsHolder.provider as FeatureFlagsProvider).enableFontScaleChangesUpdatingLayout()) {
                        // C_2.s(1.0) is read before and after updateDisplayMetrics; only a change
                        // between the two readings triggers the relayout below.
                        val scaledBefore = C_2.s(1.0)
                        HostUtils.updateDisplayMetrics(context)
                        // Skala font berubah: layout ulang semua surface
                        if (scaledBefore != C_2.s(1.0)) {
                            // impl.h is also modified under this same lock in onDestroyDelegate,
                            // so iterating it unlocked could clash with a surface being removed.
                            synchronized(impl.h) {
                                for (surface in impl.h) {
                                    val view: View? = surface.viewRef.get()
                                    if (view != null) {
                                        view.requestLayout()
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not the font-scale flag is on, as long as c() returned
                    // non-null.
                    val appearanceModule = context.getNativeModule(AppearanceModule::class.java)
                    if (appearanceModule != null) {
                        appearanceModule.onConfigurationChanged(activity)
                        return
                    }
                }
            }
        }
    }

    /**
     * Order matters: onCreateDelegate calls super.onCreate and creates the React delegate before
     * the intent is processed and the launcher is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateDelegate(null)
        handleIncomingIntent(intent)
        ENCPMessagingService.createChannel(this)

        // The same NativeHomeCallbacks class is also used as the Firebase success listener below,
        // each time as a new instance.
        pdfPickerLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("application/pdf"), NativeHomeCallbacks(this))

        // Created after super.onCreate has run inside onCreateDelegate.
        appUpdateHelper = AppUpdateHelper(this)

        // Any exception while getting the Firebase instance or adding the listener is caught and
        // dropped, so onCreate still completes.
        try {
            val instance = synchronized(FirebaseMessaging::class.java) {
                FirebaseMessaging.getInstance()
            }
            // The listener on the task from d() runs on TaskExecutors.MAIN_THREAD, so
            // NativeHomeCallbacks is called on the UI thread.
            val tokenTask = instance.d()
            tokenTask.addSuccessListener(TaskExecutors.MAIN_THREAD, NativeHomeCallbacks(this))
        } catch (e: Exception) {
        }
    }

    /**
     * Own resources are released first, then onDestroyDelegate calls super.onDestroy and detaches
     * the React surface and host.
     */
    override fun onDestroy() {
        val helper = appUpdateHelper
        if (helper != null) {
            val manager = helper.appUpdateManager
            // Both the manager and its registry are locked while the listener is removed and the
            // registration refreshed.
            synchronized(manager) {
                val registry = manager.registry
                synchronized(registry) {
                    registry.logger.info("unregisterListener")
                    registry.listeners.remove(helper.installListener)
                    registry.refreshRegistration()
                }
            }
        }
        val job = downloadTask
        if (job != null) {
            val state = job.controller
            // The flag is set before the connection is disconnected, so the download can tell a
            // cancel from a network failure.
            state.cancelled = true
            val connection = state.connection
            if (connection != null) {
                connection.disconnect()
            }
            job.dialog.dismiss()
        }
        val promise = pendingPromise
        if (promise != null) {
            // A pending download promise is rejected rather than left open, then both pending
            // fields are cleared.
            promise.reject("E_ACTIVITY", "Unduhan dibatalkan.")
            pendingPromise = null
            pendingData = null
        }
        onDestroyDelegate()
    }

    /**
     * Fast-forward key presses are tracked only when the host has a non-null f; startTracking lets
     * Android deliver onKeyLongPress for that key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if ((if (host != null) (host as ReactHostImpl).f else null) != null) {
                event.startTracking()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A long press on BACK or MEDIA_FAST_FORWARD opens the dev menu when the host's DevSupport is
     * non-null and not an m_2; otherwise the default runs.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) &&
            FeatureFlagsHolder.bridgelessEnabled()
        ) {
            val host = delegate.host
            if (host != null) {
                val devSupport: DevSupport? = (host as ReactHostImpl).f
                if (devSupport != null && devSupport !is m_2) {
                    devSupport.showDevMenu()
                    return true
                }
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Key handling here applies only when a DevSupport exists, is enabled and is not an m_2; any
     * other case falls to super.onKeyUp.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val delegate = reactDelegate.hostDelegate as HostDelegate
        val bridgeless = FeatureFlagsHolder.bridgelessEnabled()
        var handled: Boolean? = null
        val devSupport: DevSupport?
        if (bridgeless) {
            val host = delegate.host
            // Evaluates to the host's f when it is non-null, else null.
            devSupport = if ((if (host != null) (host as ReactHostImpl).f else null) != null && host != null) {
                (host as ReactHostImpl).f
            } else {
                null
            }
        } else {
            devSupport = null
        }
        if (devSupport != null && devSupport.devSupportEnabled() && devSupport !is m_2) {
            // MENU is consumed and does nothing further here.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true
            }
            val detector = delegate.doubleTapReload
            if (detector != null) {
                val currentFocus = (delegate.activity as NativeHomeActivity).currentFocus
                var reload = false
                // Tombol R ditekan dua kali dalam 200 ms di luar EditText
                if (keyCode == KeyEvent.KEYCODE_R && currentFocus !is EditText) {
                    // The first R press sets pendingTap and posts a task 200 ms later; a second
                    // press while pendingTap is still set clears it and counts as a reload.
                    if (detector.pendingTap) {
                        detector.pendingTap = false
                        reload = true
                    } else {
                        detector.pendingTap = true
                        Handler(Looper.getMainLooper())
                            .postDelayed(com.facebook.react.devsupport.d_2(2, detector), 200L)
                    }
                }
                // handled stays null if there is no detector, so the key then reaches super; a
                // first R press or any other key gives false and also reaches super.
                handled = reload
            }
            if (handled == true) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * setIntent makes getIntent return this newest Intent before the extras and deep link are
     * processed.
     */
    override fun onNewIntent(intent: Intent) {
        dispatchNewIntent(intent)
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    /**
     * After the activity identity check, the host's p is cleared and the tracker is left in
     * BEFORE_RESUME, whatever state it was in.
     */
    override fun onPause() {
        super.onPause()
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val pausedActivity = delegate.activity as NativeHomeActivity?
                val impl = host as ReactHostImpl
                // b() is the activity that the host currently holds; it is compared by identity
                // with the delegate's activity.
                impl.n.log("onHostPause(activity)", null)
                val currentActivity: Activity? = impl.b()
                if (currentActivity != null) {
                    val sameActivity = pausedActivity === currentActivity
                    if (!sameActivity) {
                        val message = "Pausing an activity that is not the current activity, this is incorrect! Current activity: " +
                            currentActivity.javaClass.simpleName + " Paused activity: " +
                            (if (pausedActivity == null) "null" else "NativeHomeActivity")
                        // A mismatch is only logged when the flag is on; otherwise assertCondition
                        // is given false with the message.
                        if ((FeatureFlagsHolder.provider as FeatureFlagsProvider).skipActivityIdentityAssertionOnHostPause()) {
                            LogHelper.warn("ReactHost", "onHostPause(activity)", message)
                        } else {
                            HostUtils.assertCondition(sameActivity, message)
                        }
                    }
                }
                impl.p = null
                val tracker = impl.o
                val context = impl.c()
                val logger = tracker.logger
                if (context != null) {
                    // LifecycleState ordinals are 0 BEFORE_CREATE, 1 BEFORE_RESUME, 2 RESUMED:
                    // from RESUMED only a pause is sent, from BEFORE_CREATE a resume then a pause,
                    // and from BEFORE_RESUME nothing.
                    val ordinal = tracker.state.ordinal
                    if (ordinal != 0) {
                        if (ordinal == 2) {
                            logger.log("ReactContext.onHostPause()", null)
                            context.onHostPause()
                        }
                    } else {
                        logger.log("ReactContext.onHostResume()", null)
                        context.onHostResume(currentActivity)
                        logger.log("ReactContext.onHostPause()", null)
                        context.onHostPause()
                    }
                }
                tracker.state = LifecycleState.BEFORE_RESUME
            }
        }
    }

    /**
     * A PermissionResultCallback is built from the result and either run now or stored for
     * onResumeDelegate.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val callback = PermissionResultCallback(reactDelegate, requestCode, permissions, grantResults)
        // When fabricEnabled is false this throws RuntimeException, so permission results need the
        // new architecture.
        if (!reactDelegate.fabricEnabled) {
            (reactDelegate.activity as NativeHomeActivity).application as ReactApp
            throw RuntimeException("You should not use ReactNativeHost directly in the New Architecture")
        }
        val impl = reactDelegate.reactHost()
        // Callback langsung dijalankan kalau host sudah RESUMED, selain itu ditunda sampai onResume
        if ((if (impl != null) impl.o.state else LifecycleState.BEFORE_CREATE) ==
            LifecycleState.RESUMED
        ) {
            callback.invoke()
            return
        }
        // A later result replaces any callback still waiting, so only the last one runs on resume.
        reactDelegate.permissionCallback = callback
    }

    /**
     * onResumeDelegate runs first, so the host is resumed and any pending permission callback has
     * run before the update check starts.
     */
    override fun onResume() {
        onResumeDelegate()
        val helper = appUpdateHelper
        if (helper != null) {
            helper.checkForUpdate(false)
        }
    }

    /**
     * Forwarded to c() only when it is non-null; unlike the focus and result handlers, a null c()
     * is only logged under the method name.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val activity = delegate.activity as NativeHomeActivity?
                val impl = host as ReactHostImpl
                impl.n.log("onUserLeaveHint(activity)", null)
                val context = impl.c()
                if (context != null) {
                    context.onUserLeaveHint(activity)
                }
            }
        }
    }

    /**
     * A focus change with no ready c() is reported through impl.f and otherwise dropped.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val impl = host as ReactHostImpl
                val context = impl.c()
                if (context != null) {
                    context.onWindowFocusChange(hasFocus)
                    return
                }
                impl.f(
                    "onWindowFocusChange(hasFocus = \"" + hasFocus + "\")",
                    "Tried to access onWindowFocusChange while context is not ready",
                    null
                )
            }
        }
    }

    /**
     * The saved state argument is passed straight to super.onCreate, and then the DelegateRunnable
     * is run.
     */
    fun onCreateDelegate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val initTask = DelegateRunnable(17, reactDelegate)
        // Trace.endSection in the finally block closes the trace section even if the init task
        // throws.
        com.facebook.imagepipeline.nativecode.b_2.c("ReactActivityDelegate.onCreate::init")
        try {
            initTask.run()
        } finally {
            Trace.endSection()
        }
        // On older platforms or targets the callback is not added, and back presses reach the
        // onBackPressed override instead.
        if (Build.VERSION.SDK_INT >= 36 && applicationInfo.targetSdkVersion >= 36) {
            onBackPressedDispatcher.addCallback(backPressedCallback)
        }
    }

    /**
     * Detaches the React surface (bridgeless) or root view (otherwise), then moves the host to
     * BEFORE_CREATE if it still holds this activity.
     */
    fun onDestroyDelegate() {
        super.onDestroy()
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val surface = delegate.surface
            if (surface != null) {
                val impl = surface.attachedHost()
                if (impl == null) {
                    SoftErrors.report(IllegalStateException("Trying to call ReactSurface.stop(), but no ReactHost is attached."))
                } else {
                    // For surface id 5 this gives "stopSurface(surfaceId = 5)", which names the
                    // stop work in the host log.
                    val method = Joiner.wrap("stopSurface(surfaceId = ", ")", surface.handler.surfaceId())
                    impl.n.log(method, "Schedule")
                    impl.n.log("detachSurface(surfaceId = " + surface.handler.surfaceId() + ")", null)
                    // The surface leaves impl.h under the same lock used when
                    // onConfigurationChanged lays out surfaces.
                    synchronized(impl.h) {
                        impl.h.remove(surface)
                    }
                    val stopTask = StopSurfaceTask(impl, method, surface, 1)
                    // The stop runs as a continuation of the task from impl.i.a() on executor
                    // impl.d, and the outcome goes to SurfaceTaskLogger on an immediate executor.
                    impl.i.a()
                        .continueWithTask(SurfaceTaskRunner(impl, method, stopTask, 1), impl.d)
                        .continueWith(SurfaceTaskLogger(1), HostExecutors.immediate)
                }
            }
            // Cleared even when no host was attached, so a second call does not try to stop the
            // same surface.
            delegate.surface = null
        } else {
            val rootView = delegate.rootView
            if (rootView != null) {
                // The root view is detached on the UI thread only; assertOnUiThread rejects other
                // threads.
                UiThreadUtil.assertOnUiThread()
                rootView.attached = false
                delegate.rootView = null
            }
        }
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val activity = delegate.activity as NativeHomeActivity?
                val impl = host as ReactHostImpl
                impl.n.log("onHostDestroy(activity)", null)
                // A host already holding a different activity is left as it is, so destroying an
                // old activity does not tear down a newer one.
                if (impl.b() === activity) {
                    val context = impl.c()
                    val tracker = impl.o
                    val logger = tracker.logger
                    if (context != null) {
                        val ordinal = tracker.state.ordinal
                        // From BEFORE_RESUME only destroy is sent, from RESUMED pause then
                        // destroy, and from BEFORE_CREATE nothing.
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                logger.log("ReactContext.onHostPause()", null)
                                context.onHostPause()
                                logger.log("ReactContext.onHostDestroy()", null)
                                context.onHostDestroy()
                            }
                        } else {
                            logger.log("ReactContext.onHostDestroy()", null)
                            context.onHostDestroy()
                        }
                    }
                    tracker.state = LifecycleState.BEFORE_CREATE
                    // g(null) is called once the tracker is at BEFORE_CREATE; onResumeDelegate
                    // calls g with the activity.
                    impl.g(null)
                }
            }
        }
    }

    /**
     * In bridgeless mode with a host, super.onNewIntent is not called; it runs only without
     * bridgeless or without a host.
     */
    fun dispatchNewIntent(intent: Intent) {
        val delegate = reactDelegate.hostDelegate as HostDelegate
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = delegate.host
            if (host != null) {
                val impl = host as ReactHostImpl
                val context = impl.c()
                if (context != null) {
                    val action = intent.action
                    val data: Uri? = intent.data
                    // Only VIEW and NDEF_DISCOVERED intents that carry data emit a URL event;
                    // every intent still goes to onNewIntent below.
                    if (data != null && ("android.intent.action.VIEW" == action ||
                            "android.nfc.action.NDEF_DISCOVERED" == action)
                    ) {
                        val eventModule = context.getNativeModule(DeviceEventManagerModule::class.java)
                        if (eventModule != null) {
                            eventModule.emitNewIntentReceived(data)
                        }
                    }
                    context.onNewIntent(impl.b(), intent)
                    return
                }
                // When c() is null the intent is not delivered to the host, and impl.f gets the
                // reason.
                impl.f(
                    "onNewIntent(intent = \"" + intent + "\")",
                    "Tried to access onNewIntent while context is not ready",
                    null
                )
                return
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * A null activity on the delegate ends in an exception before any host work.
     */
    fun onResumeDelegate() {
        super.onResume()
        val hostDelegate = reactDelegate.hostDelegate as HostDelegate
        val activity = hostDelegate.activity as NativeHomeActivity?
        if (activity == null) {
            throw ClassCastException(
                Joiner.concat(
                    "Host Activity `",
                    (activity as NativeHomeActivity?)!!.javaClass.simpleName,
                    "` does not implement DefaultHardwareBackBtnHandler"
                )
            )
        }
        if (FeatureFlagsHolder.bridgelessEnabled()) {
            val host = hostDelegate.host
            if (host != null) {
                val impl = host as ReactHostImpl
                // The host's p is set here and cleared in onPause.
                impl.p = activity
                impl.n.log("onHostResume(activity)", null)
                impl.g(activity)
                val tracker = impl.o
                val context = impl.c()
                val state = tracker.state
                // Resuming twice sends only one onHostResume; the state becomes RESUMED even when
                // c() is null, so that later call never comes.
                if (state != LifecycleState.RESUMED) {
                    if (context != null) {
                        tracker.logger.log("ReactContext.onHostResume()", null)
                        context.onHostResume(activity)
                    }
                    tracker.state = LifecycleState.RESUMED
                }
            }
        }
        // Jalankan hasil izin yang tertunda
        val pendingCallback = reactDelegate.permissionCallback
        if (pendingCallback != null) {
            // The callback is run before it is cleared, which pairs with
            // onRequestPermissionsResult storing it when the host was not yet RESUMED.
            pendingCallback.invoke()
            reactDelegate.permissionCallback = null
        }
    }

    // Proses intent masuk (extra & deep link)
    fun handleIncomingIntent(intent: Intent?) {
        // Called from onCreate with getIntent(), which can be null, and from onNewIntent.
        if (intent == null) return

        // The flag is removed after use so a later pass over the same Intent object does not write
        // the path again; an allowed URL below overwrites it.
        if (intent.getBooleanExtra("show_native_home", false)) {
            getSharedPreferences("encp_native", Context.MODE_PRIVATE)
                .edit()
                .putString("pending_path", "/__native-home")
                .apply()
            intent.removeExtra("show_native_home")
        }

        // Both ids may be null when the intent has no such extras; they are passed on as they are.
        DeliveryStore.storeReceipt(
            this,
            intent.getStringExtra("delivery_id"),
            intent.getStringExtra("user_id")
        )

        // URL dari extra "url", atau dari data intent
        var url = intent.getStringExtra("url")
        // The "url" extra wins over the intent data when both are present.
        if (url == null && intent.data != null) {
            url = intent.data.toString()
        }

        if (url != null) {
            try {
                // URI throws URISyntaxException on bad input, which the catch below swallows, so
                // nothing is stored or broadcast.
                val uri = URI(url)

                // Path relatif (bukan "//host") atau URL yang diizinkan
                if (!uri.isAbsolute && uri.rawAuthority == null && url.startsWith("/") && !url.startsWith("//") ||
                    MainActivity.isOwnAppUri(Uri.parse(url))
                ) {
                    // && binds tighter than ||, so the check is either a scheme-less,
                    // authority-less path with a single leading slash or any URL that isOwnAppUri
                    // accepts; "//host/a" has an authority and fails the first part.
                    var path = uri.rawPath
                    // Only /sales keeps its query: "/sales?x=1" gives "/sales?x=1", while
                    // "/orders?id=3" gives "/orders".
                    if ("/sales" == path && uri.rawQuery != null) {
                        path = path + "?" + uri.rawQuery
                    }

                    // Paths that fail the allowlist are dropped without storing or broadcasting
                    // anything.
                    if (UrlAllowlist.isAllowedPath(path)) {
                        getSharedPreferences("encp_native", Context.MODE_PRIVATE)
                            .edit()
                            .putString("pending_path", path)
                            .apply()

                        // setPackage limits the broadcast to this app's own receivers; the action
                        // is the package name followed by ".PUSH_REFRESH".
                        val refreshIntent = Intent("$packageName.PUSH_REFRESH").apply {
                            setPackage(packageName)
                            putExtra("path", path)
                        }
                        sendBroadcast(refreshIntent)
                    }
                }
            } catch (e: Exception) {
                // URI invalid — abaikan
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
