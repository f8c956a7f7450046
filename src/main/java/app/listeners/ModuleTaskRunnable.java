/*
 * Runs one of three jobs, with owner and result cast according to mode. Mode 0 passes a biometric
 * setting and its promise to ENCPNativeModule. Mode 1 sets up notification delegation for the app
 * and always completes its TaskResult. Every other mode swaps the AE-mode result listener on a
 * camera control and settles the ResultCompleter, with an exception when the camera is inactive;
 * enabled is the flag each mode applies.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import cameracontrol.AeModeController;
import cameracontrol.AeModeResultListener;
import cameracontrol.CameraControlHelper;

import cameracore.OperationException;

import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.C_2;
import com.facebook.react.uimanager.b_2;

import futures.ResultCompleter;

import java.util.HashSet;

import net.galretro.encp.ENCPNativeModule;

import tasks.TaskResult;

public final class ModuleTaskRunnable implements Runnable {
    public final int mode;
    /**
     * A ENCPNativeModule, Context or AeModeController, matching the mode.
     */
    public final Object owner;
    public final boolean enabled;
    /**
     * A Promise, TaskResult or ResultCompleter, matching the mode.
     */
    public final Object result;

    public ModuleTaskRunnable(int mode, Object owner, Object result, boolean enabled) {
        this.mode = mode;
        this.owner = owner;
        this.enabled = enabled;
        this.result = result;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ENCPNativeModule.bridgeSetBiometric((ENCPNativeModule) this.owner, (Promise) this.result, this.enabled);
                return;
            case 1: {
                Context context = (Context) this.owner;
                TaskResult taskResult = (TaskResult) this.result;
                try {
                    // The setup runs only when the calling UID is the app's own; any other caller
                    // gets a logged error and no change.
                    if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                        return;
                    }
                    C_2.h(context).edit().putBoolean("proxy_notification_initialized", true).apply();
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    // enabled picks the enabling call; when disabling, a call runs only when the
                    // current notification delegate is "com.google.android.gms", otherwise nothing
                    // changes.
                    if (enabled) {
                        b_2.h(notificationManager);
                        return;
                    } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                        b_2.q(notificationManager);
                        return;
                    } else {
                        return;
                    }
                } finally {
                    // The finally block completes the TaskResult with null on every path,
                    // including the UID rejection and any thrown exception, so waiters never hang.
                    taskResult.setResult(null);
                }
            }
            default: {
                AeModeController controller = (AeModeController) this.owner;
                ResultCompleter completer = (ResultCompleter) this.result;
                CameraControlHelper cameraControl = controller.cameraControl;
                AeModeResultListener previousListener = controller.aeModeListener;
                ((HashSet) cameraControl.listenerHub.listeners).remove(previousListener);
                controller.externalFlashAeModeEnabled = enabled;
                if (!controller.active) {
                    // Fails the completer with error code 8 while the camera is inactive.
                    completer.setException(new OperationException("Camera is not active.", 8));
                    return;
                }
                // The new listener is tied to the value returned by updateSessionConfig and to the
                // completer, and is stored so the next run can remove it.
                controller.aeModeListener = new AeModeResultListener(controller, controller.cameraControl.updateSessionConfig(), completer);
                controller.cameraControl.addResultListener(controller.aeModeListener);
            }
        }
    }

    /**
     * Shortcut for mode 0, with the module as owner and the promise as result.
     */
    public ModuleTaskRunnable(ENCPNativeModule module, Promise promise, boolean enabled) {
        this.mode = 0;
        this.owner = module;
        this.result = promise;
        this.enabled = enabled;
    }
}
