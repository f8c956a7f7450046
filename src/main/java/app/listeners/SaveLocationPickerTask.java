/*
 * Runs on the UI thread once a document has been written to the cache, and asks the user where to
 * save it. Each mode targets one document type with its own pending-file fields, busy flag and
 * launcher: 0 invoices, 1 quotations, any other value sales reports. The task first unregisters
 * the finished download. It then drops the file if the download was cancelled, the activity is
 * closing, or the session has changed or been locked. Otherwise it records the file and its
 * session tag and opens the picker.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.widget.Toast;

import java.io.File;

import net.galretro.encp.MainActivity;

public final class SaveLocationPickerTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final DownloadProgressDialog download;
    public final int sessionEpoch;
    public final String sessionTag;
    public final File file;

    public SaveLocationPickerTask(MainActivity activity, DownloadProgressDialog download, int sessionEpoch, String sessionTag, File file, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.download = download;
        this.sessionEpoch = sessionEpoch;
        this.sessionTag = sessionTag;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Refreshes the download's UI before any early return, so it is updated on both
                // the discard path and the picker path.
                download.refreshUi();
                // Only clears the active download if it is still this download, so a newer download
                // stays registered.
                if (activity.activeDownload == download) {
                    activity.activeDownload = null;
                }
                // Any of these conditions deletes the cached file and clears the busy flag without
                // showing a message.
                if (download.controller.cancelled || activity.isFinishing() || activity.isDestroyed() || sessionEpoch != activity.sessionEpoch || activity.webAppLocked || !sessionTag.equals(activity.getSessionId())) {
                    file.delete();
                    activity.invoiceDownloading = false;
                    return;
                }
                // Recorded before the launch, so both are already set while the picker is open;
                // the catch below clears the file again if no picker exists.
                activity.pendingInvoiceFile = file;
                activity.pendingInvoiceSession = sessionTag;
                try {
                    // The cache file's name is the launcher's input.
                    activity.pdfPickerLauncher.launch(file.getName());
                }
                catch (ActivityNotFoundException error) {
                    // Without a picker app the cached file is discarded, the busy flag cleared and
                    // the user told with a long toast.
                    activity.pendingInvoiceFile = null;
                    file.delete();
                    activity.invoiceDownloading = false;
                    Toast.makeText(activity, "Pemilih lokasi penyimpanan tidak tersedia.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                download.refreshUi();
                if (activity.activeDownload == download) {
                    activity.activeDownload = null;
                }
                if (download.controller.cancelled || activity.isFinishing() || activity.isDestroyed() || sessionEpoch != activity.sessionEpoch || activity.webAppLocked || !sessionTag.equals(activity.getSessionId())) {
                    file.delete();
                    activity.quotationDownloading = false;
                    return;
                }
                activity.pendingQuotationFile = file;
                activity.pendingQuotationSession = sessionTag;
                try {
                    activity.reportPdfLauncher.launch(file.getName());
                }
                catch (ActivityNotFoundException error) {
                    activity.pendingQuotationFile = null;
                    file.delete();
                    activity.quotationDownloading = false;
                    Toast.makeText(activity, "Pemilih lokasi penyimpanan tidak tersedia.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        // Sales-report branch, reached for every mode other than 0 and 1; it mirrors the two above
        // with the spreadsheet launcher.
        download.refreshUi();
        if (activity.activeDownload == download) {
            activity.activeDownload = null;
        }
        if (download.controller.cancelled || activity.isFinishing() || activity.isDestroyed() || sessionEpoch != activity.sessionEpoch || activity.webAppLocked || !sessionTag.equals(activity.getSessionId())) {
            file.delete();
            activity.salesReportDownloading = false;
            return;
        }
        activity.pendingSalesReportFile = file;
        activity.pendingSalesSession = sessionTag;
        try {
            activity.spreadsheetPickerLauncher.launch(file.getName());
        }
        catch (ActivityNotFoundException error) {
            activity.pendingSalesReportFile = null;
            file.delete();
            activity.salesReportDownloading = false;
            Toast.makeText(activity, "Pemilih lokasi penyimpanan tidak tersedia.", Toast.LENGTH_LONG).show();
        }
    }
}
