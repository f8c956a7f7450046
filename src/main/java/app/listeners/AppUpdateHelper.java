/*
 * Connects an activity to a process-wide update manager, runs at most one update-info check at a
 * time and shows the dialogs that follow from it. The constructor builds the shared component on
 * first use and registers an install-state listener with the manager's registry. checkForUpdate
 * sends a request through the service binder's handler and hands the resulting task to success and
 * failure listeners on the main thread. The updateStarted and installDialogShown flags are shared
 * with those listeners and keep checks and the install prompt from overlapping.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import binding.ServiceBinder;

import errors.InstallError;

import logging.Logger;

import net.galretro.encp.NativeHomeActivity;

import tasks.PendingTask;
import tasks.TaskExecutors;
import tasks.TaskSource;

import update.ContextModule;
import update.ListenerRegistry;
import update.UpdateComponentHolder;
import update.UpdateComponent;
import update.UpdateManager;
import update.UpdateRequestTask;
import update.UpdateService;

/** Checks for app updates and shows the related dialogs. */
public final class AppUpdateHelper {
    public final NativeHomeActivity activity;
    public final UpdateManager appUpdateManager;

    public AppUpdateHelper(NativeHomeActivity activity) {
        this.activity = activity;
        UpdateComponent component;
        // The holder is shared by every helper in the process, so creation happens under the class
        // lock; only the first constructor call builds the component and later calls reuse it.
        synchronized (UpdateComponentHolder.class) {
            if (UpdateComponentHolder.instance == null) {
                Context applicationContext = activity.getApplicationContext();
                // Prefers the application context so the shared component does not hold this
                // activity; falls back to the activity when getApplicationContext returns null.
                ContextModule module = new ContextModule(applicationContext != null ? applicationContext : activity);
                UpdateComponentHolder.instance = new UpdateComponent(module);
            }
            component = UpdateComponentHolder.instance;
        }
        this.appUpdateManager = component.managerProvider.get();
        // Locks the manager, then its registry, before adding the listener. installListener is a
        // field initializer, which Java runs before this constructor body, so it is already
        // non-null here even though it is declared further down.
        synchronized (this.appUpdateManager) {
            ListenerRegistry registry = this.appUpdateManager.registry;
            synchronized (registry) {
                registry.logger.info("registerListener");
                registry.listeners.add(installListener);
                registry.refreshRegistration();
            }
        }
    }

    public final void checkForUpdate(final boolean manual) {
        // One check at a time: calls made while one is in flight are ignored, manual ones too. The
        // result listeners (AppUpdateCallback, UpdateFailureListener) clear updateStarted.
        if (updateStarted || activity.isFinishing()) return;
        long now = System.currentTimeMillis();
        final SharedPreferences prefs = activity.getSharedPreferences("encp_native", Context.MODE_PRIVATE);
        // A check counts as due when it is manual or when at least 86,400,000 ms (24 hours) have
        // passed since the stored time; with no stored time the default 0 makes it due. The
        // request below is sent either way, and due only reaches the success callback.
        final boolean due = manual || now - prefs.getLong("update_checked", 0) >= 24L * 60L * 60L * 1000L;
        // Set before either branch, so even the immediate-failure path below counts as in flight
        // until a listener clears it.
        updateStarted = true;
        UpdateService service = appUpdateManager.service;
        String packageName = appUpdateManager.context.getPackageName();
        ServiceBinder binder = service.binder;
        PendingTask task;
        // Without a binder no request can be sent, so the task is created already failed with code
        // -9; the failure listener attached below still runs on it.
        if (binder == null) {
            Object[] args = {-9};
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore", Logger.format(UpdateService.LOG.tag, "onError(%d)", args));
            }
            task = SalesReportWriter.failedTask(new InstallError(-9));
        } else {
            UpdateService.LOG.info("requestUpdateInfo(%s)", packageName);
            TaskSource source = new TaskSource();
            UpdateRequestTask request = new UpdateRequestTask(service, source, packageName, source);
            // The outer task wraps the binder and the inner request; posting it to the binder's
            // handler runs it off the caller's thread, and the outcome arrives later through
            // source.task.
            UpdateRequestTask bindAndRequest = new UpdateRequestTask(binder, source, source, request, 2);
            binder.handler().post(bindAndRequest);
            task = source.task;
        }
        AppUpdateCallback onInfo = new AppUpdateCallback(this, due, prefs, now, manual);
        // Both listeners use the main-thread executor, so they can touch the activity and its
        // dialogs directly.
        task.addSuccessListener(TaskExecutors.MAIN_THREAD, onInfo);
        task.addFailureListener(TaskExecutors.MAIN_THREAD, new UpdateFailureListener(this, manual));
    }

    public final InstallStateListener installListener = new InstallStateListener(this);

    public boolean updateStarted;
    public boolean installDialogShown;

    public final void showInstallReadyDialog() {
        // The flag is set before show, so a second call while the prompt is up returns early
        // instead of stacking another dialog.
        if (installDialogShown || activity.isFinishing()) return;
        installDialogShown = true;
        new AlertDialog.Builder(activity).setTitle("Pembaruan siap dipasang")
                .setMessage("Mulai ulang Ergon Connect untuk memakai pembaruan. Selesaikan pekerjaan yang belum disimpan terlebih dahulu.")
                .setNegativeButton("Nanti", null)
                .setPositiveButton("Pasang dan mulai ulang", new UpdateDialogClickListener(this, 0))
                .setOnDismissListener(new DialogDismissListener(this)).show();
    }
    /**
     * Has no guard, so repeated calls stack dialogs; the neutral and positive buttons share one
     * listener class, told apart by kinds 1 and 2.
     */
    public final void showUpdateDialog(String message) {
        new AlertDialog.Builder(activity).setTitle("Pembaruan aplikasi").setMessage(message)
                .setNegativeButton("Tutup", null)
                .setNeutralButton("Situs resmi", new UpdateDialogClickListener(this, 1))
                .setPositiveButton("Buka Play Store", new UpdateDialogClickListener(this, 2))
                .show();
    }
    public final void openWebsite(String url) {
        // Any exception from startActivity, such as no app able to view the URL, becomes a short
        // message dialog instead of a crash.
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception error) {
            new AlertDialog.Builder(activity).setMessage("Browser belum tersedia. Buka www.galretro.net melalui browser HP.")
                    .setPositiveButton("Tutup", null).show();
        }
    }
}
