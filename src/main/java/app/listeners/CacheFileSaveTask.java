/*
 * Renders one downloadable document on a background thread, writes it into a per-type folder of
 * the app's cache directory, and hands the file to the UI thread. The mode picks the renderer,
 * folder and follow-up: 0 quotations, 1 invoices, 2 monitoring reports, and any other value sales
 * reports. On success a SaveLocationPickerTask runs on the UI thread with the cached file (for
 * monitoring reports, a GallerySaveTask instead). On any exception the file is deleted and a
 * DownloadFailureTask runs instead. The session epoch and tag are carried along unchanged so those
 * UI-thread tasks receive the session the download belongs to.
 */
package app.listeners;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import monitoring.MonitoringReportBuilder;
import report.ReportPayload;
import quotation.QuotationRenderer;
import net.galretro.encp.MainActivity;
import util.InvoiceFileNames;
import invoice.InvoiceRenderer;

public final class CacheFileSaveTask implements Runnable {
    /**
     * Selects the document type; run maps each value to a renderer, a cache folder and the modes
     * of the follow-up tasks.
     */
    public final int mode;
    public final MainActivity activity;
    public final DownloadProgressDialog download;
    public final String fileName;
    public final String url;
    public final String token;
    public final String cookies;
    /**
     * With sessionTag, not read here; both are passed unchanged to each follow-up task, whether it
     * handles success or failure.
     */
    public final int sessionEpoch;
    public final String sessionTag;

    public CacheFileSaveTask(MainActivity activity, DownloadProgressDialog download, String fileName, String url, String token, String cookies, int sessionEpoch, String sessionTag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.download = download;
        this.fileName = fileName;
        this.url = url;
        this.token = token;
        this.cookies = cookies;
        this.sessionEpoch = sessionEpoch;
        this.sessionTag = sessionTag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Makes the download's controller the current one for the render call below; the
                // finally block calls release on every exit path, success or failure.
                DownloadProgressTracker.current.set(download.controller);
                File reportFile = new File(new File(activity.getCacheDir(), "sales-quotations"), fileName);
                try {
                    // The whole document is rendered into memory before the cache folder is
                    // touched, so a render failure never opens the output file.
                    byte[] reportBytes = QuotationRenderer.render(url, token, cookies);
                    File directory = reportFile.getParentFile();
                    // Fails only when the folder is missing and cannot be created; the IOException
                    // then takes the same failure path as a render error.
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new IOException("cache_unavailable");
                    }
                    FileOutputStream output = new FileOutputStream(reportFile);
                    // On a write error the stream is closed and any close error is attached as
                    // suppressed, so the write error is the one reported; the success path closes
                    // it below.
                    try {
                        output.write(reportBytes);
                    }
                    catch (Throwable throwable) {
                        try {
                            output.close();
                        }
                        catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }
                        throw throwable;
                    }
                    output.close();
                    // Picker mode 1 is the quotation branch of SaveLocationPickerTask.
                    activity.runOnUiThread(new SaveLocationPickerTask(activity, download, sessionEpoch, sessionTag, reportFile, 1));
                }
                catch (Exception error) {
                    // Discard the partial file before reporting the failure.
                    reportFile.delete();
                    // Each branch passes a different failure mode: quotation 2, invoice 0,
                    // monitoring 1, sales 3.
                    activity.runOnUiThread(new DownloadFailureTask(activity, download, error, sessionEpoch, sessionTag, url, 2));
                }
                finally {
                    DownloadProgressTracker.release();
                }
                return;
            }
            case 1: {
                DownloadProgressTracker.current.set(download.controller);
                // Unlike the other types, the cache name is built from the given name with an
                // invoice- prefix and a .pdf suffix.
                File reportFile = new File(new File(activity.getCacheDir(), "invoices"), InvoiceFileNames.build("invoice-", fileName, ".pdf"));
                try {
                    byte[] reportBytes = InvoiceRenderer.render(url, token, cookies);
                    File directory = reportFile.getParentFile();
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new IOException("cache_unavailable");
                    }
                    FileOutputStream output = new FileOutputStream(reportFile);
                    try {
                        output.write(reportBytes);
                    }
                    catch (Throwable throwable) {
                        try {
                            output.close();
                        }
                        catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }
                        throw throwable;
                    }
                    output.close();
                    // Picker mode 0 is the invoice branch of SaveLocationPickerTask.
                    activity.runOnUiThread(new SaveLocationPickerTask(activity, download, sessionEpoch, sessionTag, reportFile, 0));
                }
                catch (Exception error) {
                    // delete just returns false when the file was never created, for example when
                    // rendering threw.
                    reportFile.delete();
                    activity.runOnUiThread(new DownloadFailureTask(activity, download, error, sessionEpoch, sessionTag, url, 0));
                }
                finally {
                    DownloadProgressTracker.release();
                }
                return;
            }
            case 2: {
                DownloadProgressTracker.current.set(download.controller);
                File reportFile = new File(new File(activity.getCacheDir(), "monitoring-reports"), fileName);
                try {
                    // The builder returns a payload rather than bytes; its data field is written
                    // as a byte array and the whole payload goes on to GallerySaveTask.
                    ReportPayload report = MonitoringReportBuilder.build(url, token, cookies);
                    File directory = reportFile.getParentFile();
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new IOException("cache_unavailable");
                    }
                    FileOutputStream output = new FileOutputStream(reportFile);
                    try {
                        output.write((byte[]) report.data);
                    }
                    catch (Throwable throwable) {
                        try {
                            output.close();
                        }
                        catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }
                        throw throwable;
                    }
                    output.close();
                    // Monitoring reports skip the save-location picker and go to GallerySaveTask
                    // together with the payload.
                    activity.runOnUiThread(new GallerySaveTask(activity, download, sessionEpoch, sessionTag, reportFile, report));
                }
                catch (Exception error) {
                    reportFile.delete();
                    activity.runOnUiThread(new DownloadFailureTask(activity, download, error, sessionEpoch, sessionTag, url, 1));
                }
                finally {
                    DownloadProgressTracker.release();
                }
                return;
            }
        }
        // Reached for any mode other than 0, 1 or 2: sales reports, written to the sales-reports
        // folder.
        DownloadProgressTracker.current.set(download.controller);
        File reportFile = new File(new File(activity.getCacheDir(), "sales-reports"), fileName);
        try {
            byte[] reportBytes = SalesReportWriter.write(url, token, cookies);
            File directory = reportFile.getParentFile();
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cache_unavailable");
            }
            FileOutputStream output = new FileOutputStream(reportFile);
            try {
                output.write(reportBytes);
            }
            catch (Throwable throwable) {
                try {
                    output.close();
                }
                catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
                throw throwable;
            }
            output.close();
            // Picker mode 2 is the sales-report branch.
            activity.runOnUiThread(new SaveLocationPickerTask(activity, download, sessionEpoch, sessionTag, reportFile, 2));
        }
        catch (Exception error) {
            reportFile.delete();
            activity.runOnUiThread(new DownloadFailureTask(activity, download, error, sessionEpoch, sessionTag, url, 3));
        }
        finally {
            DownloadProgressTracker.release();
        }
    }
}
