/*
 * Routes WebView downloads to one of four MainActivity flows by matching the URL against invoice,
 * monitoring report, sales report and quotation patterns, in that order, so the first match wins.
 * A URL that matches no pattern falls through and nothing is done with it.
 */
package app.listeners;

import android.webkit.DownloadListener;

import invoice.InvoiceRenderer;
import monitoring.MonitoringReportBuilder;
import quotation.QuotationRenderer;

import net.galretro.encp.MainActivity;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String type = InvoiceRenderer.matchInvoiceUrl(url);
        // Any non-null type from the invoice matcher selects the invoice flow; the type itself is
        // not used further.
        if (type != null) {
            activity.startInvoiceDownload(url);
        } else if (MonitoringReportBuilder.isMonitoringReportUrl(url)) {
            activity.startMonitoringReport(url);
        } else if (SalesReportWriter.matchSalesReportUrl(url) != null) {
            activity.startSalesReportDownload(url);
        } else if (QuotationRenderer.matchQuotationUrl(url) != null) {
            activity.startQuotationDownload(url);
        }
    }
}
