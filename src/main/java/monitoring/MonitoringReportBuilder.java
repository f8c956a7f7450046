package monitoring;

import android.net.Uri;

import java.io.IOException;

import net.galretro.encp.MainActivity;

import report.ReportPayload;

/** SLA/MRTG monitoring report PDFs: which portal links are report downloads, and fetching one with the session. */
public final class MonitoringReportBuilder {
    /** True for an own-origin /api/monitoring/reports/sla or /mrtg link (its query picks device and period). */
    public static boolean isMonitoringReportUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        return MainActivity.isOwnAppUri(uri)
                && ("/api/monitoring/reports/sla".equals(uri.getPath()) || "/api/monitoring/reports/mrtg".equals(uri.getPath()));
    }

    /** The report and its file name; a 401 throws "report_session_expired", a 403 "report_access_denied". */
    public static ReportPayload build(String url, String token, String cookies) throws IOException {
        if (!isMonitoringReportUrl(url)) throw new IOException("report_invalid_link");
        String kind = url.contains("/mrtg") ? "mrtg" : "sla";
        ReportPayload report = ReportPayload.fetch(url, token, cookies, "application/pdf", "laporan-" + kind + ".pdf",
                status -> status == 401 ? "report_session_expired" : status == 403 ? "report_access_denied" : "report_download_failed");
        if (!ReportPayload.startsWith(report.data, "%PDF-")) throw new IOException("report_not_pdf");
        return report;
    }
}
