/*
 * The worker thread fetches the PDF with the session cookie, sharing the live connection and a
 * cancel flag with the progress dialog's controller. It then posts a lambda to the UI thread that
 * rechecks cancellation and ownership of the pending promise before storing the bytes in
 * activity.pendingData and launching the save picker. The finally block always detaches and closes
 * the connection.
 */
package work;

import app.listeners.DownloadProgressDialog;
import app.listeners.SessionStore;

import com.facebook.react.bridge.Promise;

import E.MultiTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.galretro.encp.NativeHomeActivity;

/**
 * Downloads one invoice PDF on its own thread (kind 1), then hands the bytes to the save picker on
 * the UI thread. A failure, a cancel or a session change ends in MultiTask kind 11.
 */
public final class BackgroundTask implements Runnable {
    public final NativeHomeActivity activity;
    public final DownloadProgressDialog dialog;
    public final String invoiceId;
    public final String token;
    public final Promise promise;

    public BackgroundTask(NativeHomeActivity activity, DownloadProgressDialog dialog, String invoiceId, String token, Promise promise, SessionStore store, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.invoiceId = invoiceId;
        this.token = token;
        this.promise = promise;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        byte[] pdf;
        try {
            connection = (HttpURLConnection) new URL("https://portal.example/api/billing/invoices/" + invoiceId + "/pdf").openConnection();
            // The cancel listener disconnects the connection it finds here.
            dialog.controller.connection = connection;
            // Redirects are not followed, so any 3xx reply fails the 200 check below.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Cookie", "encp_token=" + token);
            connection.setRequestProperty("Accept", "application/pdf");
            connection.setRequestProperty("User-Agent", "ENCP-Android/1.8.30");
            // A cancel that arrived while the request was being set up is honoured before the
            // response is awaited.
            if (dialog.controller.cancelled) throw new InterruptedIOException("download_cancelled");
            // getResponseCode() performs the request; any status but 200 is refused.
            if (connection.getResponseCode() != 200) throw new IOException("invoice_unavailable");
            try (InputStream input = connection.getInputStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // The cancel flag and the session version are checked before each chunk, and
                    // documents over 20 MiB are refused.
                    if (dialog.controller.cancelled) throw new InterruptedIOException("download_cancelled");
                    if (activity.downloadSessionVersion != SessionStore.getSessionVersion()) throw new IOException("session_changed");
                    // Example: with 20,971,000 bytes buffered, a full 8192-byte chunk makes
                    // 20,979,192, above the 20,971,520 limit, so the download fails; exactly 20
                    // MiB still passes.
                    if (output.size() + read > 20971520) throw new IOException("large_response");
                    output.write(buffer, 0, read);
                }
                pdf = output.toByteArray();
            }
            // Bytes that do not begin with "%PDF-" are refused even after a 200 reply.
            if (!report.ReportPayload.startsWith(pdf, "%PDF-")) throw new IOException("not_pdf");
        } catch (Exception error) {
            // Cancel, timeout, HTTP and size errors all land here; their distinct messages do not
            // change which task runs.
            activity.runOnUiThread(new MultiTask(activity, dialog, promise, 11));
            return;
        } finally {
            // Clearing the controller's reference first means a late cancel no longer finds this
            // connection.
            dialog.controller.connection = null;
            if (connection != null) connection.disconnect();
        }
        activity.runOnUiThread(() -> {
            // A download cancelled or replaced while its bytes were handed over is settled as a
            // failure (a cancel resolves false).
            if (dialog.controller.cancelled || activity.pendingPromise != promise || activity.isFinishing() || activity.isDestroyed()) {
                new MultiTask(activity, dialog, promise, 11).run();
                return;
            }
            dialog.refreshUi();
            // The activity's download slot is cleared only if it still points at this dialog, so a
            // newer download keeps its own.
            if (activity.downloadTask == dialog) activity.downloadTask = null;
            // The picker's result writes these bytes (NativeHomeCallbacks).
            activity.pendingData = pdf;
            try {
                activity.pdfPickerLauncher.launch("invoice-" + invoiceId + ".pdf");
            } catch (Exception e) {
                // If the picker cannot open, both pending fields are cleared so no later picker
                // result writes these bytes or settles this promise.
                activity.pendingData = null;
                activity.pendingPromise = null;
                promise.reject("E_PDF", "PDF belum dapat disimpan.");
            }
        });
    }
}
