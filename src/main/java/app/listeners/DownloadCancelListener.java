/*
 * Reacts to the download dialog being cancelled by marking the shared DownloadProgressTracker
 * cancelled and disconnecting its current connection, if there is one, to stop a transfer in
 * progress.
 */
package app.listeners;

import android.content.DialogInterface;

import java.net.HttpURLConnection;

public final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final DownloadProgressDialog dialog;

    public DownloadCancelListener(DownloadProgressDialog download) {
        this.dialog = download;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DownloadProgressTracker controller = this.dialog.controller;
        controller.cancelled = true;
        HttpURLConnection connection = controller.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
