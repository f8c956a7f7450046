/*
 * Receives launcher results for MainActivity and hands them to the page or to storage. g routes by
 * kind: the chooser kinds answer the WebView's waiting ValueCallback. The save kinds first confirm
 * that the download still belongs to the current session, then copy it on a background thread into
 * the document the user picked. Every branch reads its pending activity fields and nulls them
 * before acting, so a repeated or late result finds nothing left to use. The four save kinds
 * repeat one pattern and differ only in their fields, flag, thread name, message and FileSaveTask
 * kind.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;

import net.galretro.encp.MainActivity;

import org.json.JSONObject;

/**
 * Handles activity results for MainActivity. Kind 1 is a gallery pick and 2 a camera capture.
 * Kinds 3, 4 and 5 save an invoice, sales report or quotation, and any other kind saves a
 * monitoring report. e() stores a new push token whatever the kind.
 */
public final class MainActivityResultCallback implements D4.f_2, d.b_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityResultCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void e(Object value) {
        String token = (String)value;
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // token when registration runs.
        activity.getSharedPreferences("encp_push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        // The token is stored first, so the registration that follows reads the new value from
        // preferences.
        activity.registerPushToken();
    }

    @Override
    public void g(Object result) {
        switch(this.kind) {
            case 1:
            {
                d.a activityResult = (d.a)result;
                ValueCallback fileChooser = activity.fileChooserCallback;
                // The callback is cleared before use so it is answered at most once.
                activity.fileChooserCallback = null;
                if (fileChooser != null) {
                    // parseResult gives null for a cancelled pick. That still sends the event with
                    // null metadata, then passes null on as the selection.
                    Uri[] uris = WebChromeClient.FileChooserParams.parseResult(activityResult.R, activityResult.S);
                    try {
                        // Metadata is sent only for exactly one picked file. No file, or several,
                        // sends null.
                        Object metadata = uris != null && uris.length == 1 ? y.c_2.o(activity, uris[0]) : null;
                        // JSONObject.put with a null value removes the key, so JSONObject.NULL
                        // keeps it present and the detail reads {"metadata":null}.
                        String detail = new JSONObject().put("metadata", metadata == null ? JSONObject.NULL : metadata).toString();
                        // Tell the page about the picked file before the selection is handed over
                        String script = "window.dispatchEvent(new CustomEvent('encp:gallery-selected',{detail:" + detail + "}));";
                        // On this path fileChooser is not answered here; it is handed to
                        // FileChooserCallback together with uris.
                        activity.webView.evaluateJavascript(script, new FileChooserCallback(fileChooser, uris));
                        return;
                    } catch (Exception e) {
                        // If building the event fails, the selection is still delivered so the
                        // page's chooser is not left waiting.
                        fileChooser.onReceiveValue(uris);
                        return;
                    }
                }
                // With no chooser waiting, the result is dropped and the picked files are not
                // used.
                return;
            }
            case 2:
            {
                Boolean captured = (Boolean)result;
                ValueCallback fileChooser = activity.fileChooserCallback;
                activity.fileChooserCallback = null;
                Uri cameraUri = activity.cameraOutputUri;
                activity.cameraOutputUri = null;
                // The photo is only handed over if the same page and session are still active
                boolean validCapture = captured && cameraUri != null && activity.cameraEpoch == activity.sessionEpoch && !activity.webAppLocked && activity.cameraPageUrl != null && activity.cameraPageUrl.equals(activity.webView.getUrl()) && MainActivity.isOwnAppUri(Uri.parse(activity.cameraPageUrl));

                // Cleared in every case, so each capture must record its own page.
                activity.cameraPageUrl = null;
                if (fileChooser != null) {
                    // A rejected capture answers null, which the WebView treats as a cancelled
                    // chooser.
                    fileChooser.onReceiveValue(validCapture ? new Uri[] { cameraUri } : null);
                }

                // The output entry created before the capture is deleted when the photo is not
                // handed over, so no orphan remains.
                if (!validCapture && cameraUri != null) {
                    try {
                        // A failed delete is ignored, since the chooser has already been answered.
                        activity.getContentResolver().delete(cameraUri, null, null);
                    } catch (Exception e) {}
                }
                return;
            }
            case 3:
            {
                Uri outputUri = (Uri)result;
                // The pending file and session are taken and cleared first, so each download is
                // consumed by one result only.
                File invoice = activity.pendingInvoiceFile;
                activity.pendingInvoiceFile = null;
                String session = activity.pendingInvoiceSession;
                activity.pendingInvoiceSession = null;
                // If the app locked or the session changed since the download began, both the
                // cached file and any document just created are removed.
                if (activity.webAppLocked || session == null || session.isEmpty() || !session.equals(activity.getSessionId())) {
                    if (invoice != null) {
                        invoice.delete();
                    }

                    activity.invoiceDownloading = false;
                    if (outputUri != null) {
                        try {
                            // Deletion errors are ignored. invoiceDownloading is already false, so
                            // a new download can start either way.
                            DocumentsContract.deleteDocument(activity.getContentResolver(), outputUri);
                        } catch (Exception e) {
                        }
                    }

                    return;
                }

                // A null URI means the save picker was cancelled, so the cached file is dropped.
                // On the copy path the downloading flag is left for the save thread.
                if (outputUri == null) {
                    activity.invoiceDownloading = false;
                    if (invoice != null) {
                        invoice.delete();
                    }
                } else if (invoice != null && invoice.isFile()) {
                    (new Thread(new FileSaveTask(activity, invoice, outputUri, session, 0), "encp-invoice-save")).start();
                } else {
                    // The cached file is gone, so the user must download it again.
                    activity.invoiceDownloading = false;
                    Toast.makeText(activity, "Unduh ulang PDF invoice untuk menyimpannya.", Toast.LENGTH_LONG).show();
                }

                return;
            }
            case 4:
            {
                Uri outputUri = (Uri)result;
                // Same flow as the invoice case, with save kind 3.
                File salesReport = activity.pendingSalesReportFile;
                activity.pendingSalesReportFile = null;
                String session = activity.pendingSalesSession;
                activity.pendingSalesSession = null;
                // A sales export that outlived its session is dropped the same way.
                // salesReportDownloading is reset so another export can begin.
                if (activity.webAppLocked || session == null || session.isEmpty() || !session.equals(activity.getSessionId())) {
                    if (salesReport != null) {
                        salesReport.delete();
                    }

                    activity.salesReportDownloading = false;
                    if (outputUri != null) {
                        try {
                            DocumentsContract.deleteDocument(activity.getContentResolver(), outputUri);
                        } catch (Exception e) {
                        }
                    }

                    return;
                }

                if (outputUri == null) {
                    // A cancelled picker ends the sales flow here, and the cached workbook is
                    // removed.
                    activity.salesReportDownloading = false;
                    if (salesReport != null) {
                        salesReport.delete();
                    }
                } else if (salesReport != null && salesReport.isFile()) {
                    (new Thread(new FileSaveTask(activity, salesReport, outputUri, session, 3), "encp-sales-report-save")).start();
                } else {
                    activity.salesReportDownloading = false;
                    Toast.makeText(activity, "Unduh ulang Laporan Excel untuk menyimpannya.", Toast.LENGTH_LONG).show();
                }

                return;
            }
            case 5:
            {
                Uri outputUri = (Uri)result;
                // Same flow as the invoice case, with save kind 1.
                File quotation = activity.pendingQuotationFile;
                activity.pendingQuotationFile = null;
                String session = activity.pendingQuotationSession;
                activity.pendingQuotationSession = null;
                // A stale quotation download is discarded as for invoices, including the picked
                // document.
                if (activity.webAppLocked || session == null || session.isEmpty() || !session.equals(activity.getSessionId())) {
                    if (quotation != null) {
                        quotation.delete();
                    }

                    activity.quotationDownloading = false;
                    if (outputUri != null) {
                        try {
                            DocumentsContract.deleteDocument(activity.getContentResolver(), outputUri);
                        } catch (Exception e) {
                        }
                    }

                    return;
                }

                if (outputUri == null) {
                    // A cancelled save of a quotation clears the flag and the cached PDF.
                    activity.quotationDownloading = false;
                    if (quotation != null) {
                        quotation.delete();
                    }
                } else if (quotation != null && quotation.isFile()) {
                    (new Thread(new FileSaveTask(activity, quotation, outputUri, session, 1), "encp-sales-quotation-save")).start();
                } else {
                    activity.quotationDownloading = false;
                    Toast.makeText(activity, "Unduh ulang PDF penawaran untuk menyimpannya.", Toast.LENGTH_LONG).show();
                }

                return;
            }
            default:
            {
                Uri outputUri = (Uri)result;
                // Same flow as the invoice case, with save kind 2.
                File monitoringReport = activity.pendingMonitoringFile;
                activity.pendingMonitoringFile = null;
                String session = activity.pendingMonitoringSession;
                activity.pendingMonitoringSession = null;
                // The monitoring report goes through the same session check. A lock or a new
                // session deletes both the cache and the created document.
                if (activity.webAppLocked || session == null || session.isEmpty() || !session.equals(activity.getSessionId())) {
                    if (monitoringReport != null) {
                        monitoringReport.delete();
                    }

                    activity.monitoringDownloading = false;
                    if (outputUri != null) {
                        try {
                            DocumentsContract.deleteDocument(activity.getContentResolver(), outputUri);
                        } catch (Exception e) {
                        }
                    }

                    return;
                }

                if (outputUri == null) {
                    // Cancelling the picker resets monitoringDownloading and removes the cached
                    // report.
                    activity.monitoringDownloading = false;
                    if (monitoringReport != null) {
                        monitoringReport.delete();
                    }
                } else if (monitoringReport != null && monitoringReport.isFile()) {
                    (new Thread(new FileSaveTask(activity, monitoringReport, outputUri, session, 2), "encp-monitoring-report-save")).start();
                } else {
                    activity.monitoringDownloading = false;
                    Toast.makeText(activity, "Unduh ulang PDF SLA/MRTG untuk menyimpannya.", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
