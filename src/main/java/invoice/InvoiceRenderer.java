package invoice;

import android.net.Uri;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galretro.encp.MainActivity;

import report.ReportPayload;

/** Invoice PDFs: which portal links are invoice downloads, and fetching one with the session. */
public final class InvoiceRenderer {
    private static final Pattern PATH = Pattern.compile("/api/billing/invoices/([1-9][0-9]{0,9})/pdf");

    /** The invoice id of an own-origin invoice PDF link, or null for any other URL. */
    public static String matchInvoiceUrl(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        Matcher matcher = PATH.matcher(uri.getPath() == null ? "" : uri.getPath());
        return MainActivity.isOwnAppUri(uri) && uri.getQuery() == null && matcher.matches() ? matcher.group(1) : null;
    }

    /** The PDF bytes; a 401 throws "invoice_session_expired", anything else that fails another code. */
    public static byte[] render(String url, String token, String cookies) throws IOException {
        if (matchInvoiceUrl(url) == null) throw new IOException("invoice_invalid_link");
        byte[] pdf = ReportPayload.fetch(url, token, cookies, "application/pdf", "invoice.pdf",
                status -> status == 401 ? "invoice_session_expired" : "invoice_download_failed").data;
        if (!ReportPayload.startsWith(pdf, "%PDF-")) throw new IOException("invoice_not_pdf");
        return pdf;
    }
}
