/*
 * Recognizes sales quotation PDF links and downloads them. matchQuotationUrl accepts only own-app
 * URLs with no query and an exact quotation path. render applies the same gate before any network
 * call, then fetches through ReportPayload with a quotation-specific mapping from status to error
 * code, and finally checks the PDF magic bytes.
 */
package quotation;

import android.net.Uri;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galretro.encp.MainActivity;

import report.ReportPayload;

/** Sales quotation PDFs: which portal links are quotation downloads, and fetching one with the session. */
public final class QuotationRenderer {
    /**
     * The id is either 1 to 10 digits without a leading zero or 36 hex digits and hyphens, so
     * "/api/sales/quotations/42/pdf" yields "42" and "/0/pdf" matches nothing.
     */
    private static final Pattern PATH = Pattern.compile("/api/sales/quotations/([1-9][0-9]{0,9}|[0-9a-fA-F-]{36})/pdf");

    /** The quotation id of an own-origin quotation PDF link, or null for any other URL. */
    public static String matchQuotationUrl(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        Matcher matcher = PATH.matcher(uri.getPath() == null ? "" : uri.getPath());
        return MainActivity.isOwnAppUri(uri) && uri.getQuery() == null && matcher.matches() ? matcher.group(1) : null;
    }

    /** The PDF bytes; failures throw the quotation_* codes the failure dialog knows. */
    public static byte[] render(String url, String token, String cookies) throws IOException {
        if (matchQuotationUrl(url) == null) throw new IOException("quotation_not_available");
        byte[] pdf = ReportPayload.fetch(url, token, cookies, "application/pdf", "penawaran.pdf", status -> switch (status) {
            case 401 -> "quotation_session_expired";
            case 403 -> "quotation_download_denied";
            case 404, 410 -> "quotation_not_available";
            case 422 -> "quotation_pdf_unavailable";
            case 429, 502, 503, 504 -> "quotation_download_retry";
            default -> "quotation_download_failed";
        }).data;
        // A 200 response whose body is not a PDF, such as an HTML page, is reported as an
        // unavailable PDF.
        if (!ReportPayload.startsWith(pdf, "%PDF-")) throw new IOException("quotation_pdf_unavailable");
        return pdf;
    }
}
