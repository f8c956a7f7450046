/*
 * Handles a failed download on the activity. The branch chosen by sourceId clears that download's
 * busy flag, detaches the dialog if it is still the active one, and maps the error message to a
 * user-facing text. It then either shows that text with a retry task or only refreshes the dialog.
 * The three session checks keep an error from a superseded session from being shown with a retry.
 */
package app.listeners;

import net.galretro.encp.MainActivity;

/**
 * sessionEpoch and sessionTag are captured when the download started and compared with the
 * activity's current values at run time; sourceId selects the download kind.
 */
public final class DownloadFailureTask implements Runnable { public final MainActivity activity; public final DownloadProgressDialog download; public final Exception error; public final int sessionEpoch; public final String sessionTag; public final String url; public final int sourceId;

public DownloadFailureTask(MainActivity activity, DownloadProgressDialog download, Exception error, int sessionEpoch, String sessionTag, String url, int sourceId) { this.activity = activity; this.download = download; this.error = error; this.sessionEpoch = sessionEpoch; this.sessionTag = sessionTag; this.url = url; this.sourceId = sourceId; }

  /**
   * sourceId 0 is the invoice PDF, 1 the monitoring report, 2 the quotation PDF, and any other
   * value the sales Excel report.
   */
  @Override public void run() { switch (sourceId) {
    // The busy flag is cleared first so a new invoice download can begin. activeDownload is nulled
    // only while it is still this dialog, so a newer download is not detached. A null error
    // message falls to the generic text, since equals with a null argument returns false.
    case 0 -> { activity.invoiceDownloading = false; if (activity.activeDownload == download) activity.activeDownload = null; String text = "invoice_session_expired".equals(error.getMessage()) ? "Sesi berakhir. Silakan login kembali." : "PDF invoice belum dapat diunduh. Silakan coba kembali."; if (sessionEpoch == activity.sessionEpoch && !activity.webAppLocked && sessionTag.equals(activity.getSessionId())) download.runWithStatus(text, new MainActivityTask(activity, url, 5)); else download.refreshUi(); }
    // The dialog with retry is shown only when the session epoch, the unlocked web app and the
    // session id all still match; otherwise the UI just refreshes. sessionTag must not be null.
    case 1 -> { activity.monitoringDownloading = false; if (activity.activeDownload == download) activity.activeDownload = null; String text = "report_session_expired".equals(error.getMessage()) ? "Sesi berakhir. Silakan login kembali." : "report_access_denied".equals(error.getMessage()) ? "Akun ini tidak memiliki akses ke perangkat atau interface laporan." : "Laporan SLA/MRTG belum dapat diunduh. Periksa koneksi dan coba kembali."; if (sessionEpoch == activity.sessionEpoch && !activity.webAppLocked && sessionTag.equals(activity.getSessionId())) download.runWithStatus(text, new MainActivityTask(activity, url, 4)); else download.refreshUi(); }
    // Each branch passes its own retry code to MainActivityTask: 5, 4, 3 and 2 in branch order, so the
    // codes must stay paired with their download kind.
    case 2 -> { activity.quotationDownloading = false; if (activity.activeDownload == download) activity.activeDownload = null; String message = error.getMessage(); String text = "quotation_session_expired".equals(message) ? "Sesi berakhir. Silakan login kembali." : "quotation_download_denied".equals(message) ? "Anda tidak memiliki akses untuk mengunduh penawaran ini." : "quotation_not_available".equals(message) ? "Penawaran tidak tersedia atau akses Anda telah berubah." : "quotation_pdf_unavailable".equals(message) ? "PDF belum dapat dibuat. Periksa preview penawaran dan karakter pada isian." : "quotation_download_retry".equals(message) ? "Layanan sedang sibuk. Silakan coba unduh kembali." : "PDF penawaran belum dapat diunduh. Silakan coba kembali."; if (sessionEpoch == activity.sessionEpoch && !activity.webAppLocked && sessionTag.equals(activity.getSessionId())) download.runWithStatus(text, new MainActivityTask(activity, url, 3)); else download.refreshUi(); }
    // Reached for every sourceId other than 0, 1 and 2; any message except sales_download_denied,
    // null included, gives the Excel retry text.
    default -> { activity.salesReportDownloading = false; if (activity.activeDownload == download) activity.activeDownload = null; String text = "sales_download_denied".equals(error.getMessage()) ? "Sesi berakhir. Silakan login kembali." : "Laporan Excel belum dapat diunduh. Silakan coba kembali."; if (sessionEpoch == activity.sessionEpoch && !activity.webAppLocked && sessionTag.equals(activity.getSessionId())) download.runWithStatus(text, new MainActivityTask(activity, url, 2)); else download.refreshUi(); }
  } }
}
