/*
 * Runs a URL-driven action on MainActivity, picked by mode: 0 loads the URL in the WebView, 1
 * routes it either to the native GPS camera or to the WebView, 2–4 start sales report, quotation
 * or monitoring report handling, and any other mode starts an invoice download.
 */
package app.listeners;

import android.content.Intent;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;

public final class MainActivityTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String url;

    public MainActivityTask(MainActivity activity, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                this.activity.webView.loadUrl(this.url);
                return;
            case 1: {
                // A GPS photo URL opens NativeGpsCameraActivity and finishes MainActivity; any
                // other URL is loaded in the WebView instead.
                if (NativeGpsCameraActivity.isGpsPhotoUrl(this.url)) {
                    this.activity.startActivity(new Intent(this.activity, NativeGpsCameraActivity.class));
                    this.activity.finish();
                    return;
                }
                this.activity.webView.loadUrl(this.url);
                return;
            }
            case 2: {
                this.activity.startSalesReportDownload(this.url);
                return;
            }
            case 3: {
                this.activity.startQuotationDownload(this.url);
                return;
            }
            case 4: {
                this.activity.startMonitoringReport(this.url);
                return;
            }
            // Mode 5 and every mode not listed above end up here.
            default: {
                this.activity.startInvoiceDownload(this.url);
            }
        }
    }
}
