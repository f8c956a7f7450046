/*
 * Downloads portal documents into memory under a size cap and reports failures as error-code
 * messages. fetch sends the session credentials and registers the connection with
 * DownloadProgressTracker before the request starts. A non-200 status is rejected through the
 * caller's code mapping, and the body is read under a 25 MiB cap that is checked against the
 * declared length and again while streaming. The suggested name comes from Content-Disposition
 * through fileNameOf, and startsWith lets callers verify the content by its magic bytes.
 */
package report;

import app.listeners.DownloadProgressTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.InvoiceFileNames;

/** A downloaded document: its bytes and the file name the portal suggested. */
public final class ReportPayload {
    /** Larger documents are refused. */
    public static final int MAX_BYTES = 25 * 1024 * 1024;

    public final byte[] data;
    public final String fileName;

    public ReportPayload(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }

    /**
     * Fetches one document from the portal with the native session: the access token as a bearer
     * and the web session cookies. Redirects are not followed. A status other than 200 throws an
     * IOException whose message is errorCode.apply(status), which the failure dialog maps to a text.
     * The download binds to the thread's DownloadProgressTracker, so cancel and progress work.
     */
    public static ReportPayload fetch(String url, String token, String cookies, String accept,
            String defaultName, IntFunction<String> errorCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", accept);
            connection.setRequestProperty("User-Agent", "ExampleApp-Android/1.8.30");
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (cookies != null && !cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // The connection is bound before getResponseCode, so the tracker holds it from the
            // start of the request.
            DownloadProgressTracker.bindConnection(connection);
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new IOException(errorCode.apply(status));
            }
            // This is -1 when the server sends no length; then only the streaming check enforces
            // the cap, and progress is reported with -1 as the total.
            long total = connection.getContentLengthLong();
            if (total > MAX_BYTES) {
                throw new IOException("document_too_large");
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // The check comes before writing, so the buffer never exceeds MAX_BYTES: with
                    // 26,214,000 bytes held, a further 8192 would pass 26,214,400 and throws.
                    if (output.size() + read > MAX_BYTES) {
                        throw new IOException("document_too_large");
                    }
                    output.write(buffer, 0, read);
                    DownloadProgressTracker.reportProgress(output.size(), total);
                }
            }
            return new ReportPayload(output.toByteArray(), fileNameOf(connection.getHeaderField("Content-Disposition"), defaultName));
        } finally {
            // Runs on success and on every throw, including the error-status path.
            connection.disconnect();
        }
    }

    /** True when data begins with the ASCII magic, such as "%PDF-". */
    public static boolean startsWith(byte[] data, String magic) {
        // A null or shorter array can't hold the magic, and the length check keeps the loop's
        // indexes in bounds.
        if (data == null || data.length < magic.length()) return false;
        for (int i = 0; i < magic.length(); i++) {
            if (data[i] != (byte) magic.charAt(i)) return false;
        }
        return true;
    }

    /** The filename of a Content-Disposition header, made safe, keeping its extension; otherwise defaultName. */
    static String fileNameOf(String disposition, String defaultName) {
        if (disposition != null) {
            // The capture stops at the first quote or semicolon, so `filename="report 1.pdf";
            // size=3` yields "report 1.pdf".
            Matcher matcher = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
            if (matcher.find()) {
                String name = matcher.group(1).trim();
                int dot = name.lastIndexOf('.');
                // The extension keeps only letters, digits and dots, and a name like ".pdf" whose
                // only dot comes first counts as having no extension.
                String extension = dot > 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
                return InvoiceFileNames.build("", dot > 0 ? name.substring(0, dot) : name, extension);
            }
        }
        return defaultName;
    }
}
