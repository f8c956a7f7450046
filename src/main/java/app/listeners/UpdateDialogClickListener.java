/*
 * Handles the buttons of update dialogs from AppUpdateHelper, with the action fixed at
 * construction. Action 0 asks the update service to complete an update, and action 1 or any other
 * value opens one of two web pages through the helper. For action 0, the package name is wrapped
 * in two request tasks that share one TaskSource. The outer task is posted to the service
 * connection's handler.
 */
package app.listeners;

import binding.ServiceBinder;

import errors.InstallError;

import logging.Logger;

import tasks.TaskSource;

import update.UpdateManager;
import update.UpdateRequestTask;
import update.UpdateService;

import android.content.DialogInterface;
import android.util.Log;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdateHelper helper;

    public UpdateDialogClickListener(AppUpdateHelper helper, int action) {
        this.action = action;
        this.helper = helper;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                // Completes a downloaded update, or reports the missing service connection.
                UpdateManager manager = helper.appUpdateManager;
                UpdateService service = manager.service;
                String packageName = manager.context.getPackageName();
                ServiceBinder connection = service.binder;
                // With no bound connection, the PlayCore error is logged only when error logging
                // is enabled, and a failed task with code -9 is reported.
                if (connection == null) {
                    Object[] args = {-9};
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore", Logger.format(UpdateService.LOG.tag, "onError(%d)", args));
                    }
                    SalesReportWriter.failedTask(new InstallError(-9));
                } else {
                    UpdateService.LOG.info("completeUpdate(%s)", packageName);
                    TaskSource completion = new TaskSource();
                    // The inner task, mode 1, holds the service and package name. The outer task,
                    // mode 2, wraps the connection and the inner task. Both receive the same
                    // TaskSource for their two completion arguments.
                    UpdateRequestTask request = new UpdateRequestTask(service, completion, completion, packageName, 1);
                    UpdateRequestTask task = new UpdateRequestTask(connection, completion, completion, request, 2);
                    connection.handler().post(task);
                }
                break;
            }
            case 1:
                helper.openWebsite("https://www.vendor.example/");
                break;
            default:
                helper.openWebsite("https://play.google.com/store/apps/details?id=com.example.vendorapp");
                break;
        }

    }
}
