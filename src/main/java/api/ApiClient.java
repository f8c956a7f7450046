/*
 * Sends authenticated requests to the portal API and returns the raw reply body as bytes.
 * fetchProfile is the only method here that parses the reply, as JSON. request picks the method
 * from whether a body is given and sends the session token as a cookie. It then either maps the
 * status to an exception or reads the body up to a size limit. post only forwards to request, so a
 * null body passed to post still sends a GET. The finally block always disconnects, including when
 * a status check or the size limit throws.
 */
package api;

import app.listeners.GpsCameraAccessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Calls the portal's GPS camera API with the session cookie, as the native module does. */
public final class ApiClient {
    /**
     * GET without a body, POST with a JSON body. 401 and 403 mean the account may not use the GPS
     * camera (GpsCameraAccessException); any other status except 200, and a reply over maxBytes,
     * is an IOException. A timeout of 0 means the default of 15 s.
     */
    public static byte[] request(String path, JSONObject body, String token, int maxBytes, int timeoutMs) throws IOException {
        // The path is appended to the fixed origin as it is, so it must begin with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://portal.example" + path).openConnection();
        try {
            // Redirects are not followed, so a 3xx answer reaches the status checks below and ends
            // as an IOException such as "HTTP 302".
            connection.setInstanceFollowRedirects(false);
            // Any timeout of zero or below falls back to 15000 ms, and the same value limits both
            // the connect and each blocking read.
            connection.setConnectTimeout(timeoutMs > 0 ? timeoutMs : 15000);
            connection.setReadTimeout(timeoutMs > 0 ? timeoutMs : 15000);
            connection.setRequestProperty("Cookie", "encp_token=" + token);
            connection.setRequestProperty("Origin", "https://portal.example");
            connection.setRequestProperty("Cache-Control", "no-store");
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Closing the stream in try-with-resources finishes the body before the status is
                // read.
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // On the GET path nothing has been written yet, so getResponseCode is what sends the
            // request.
            int status = connection.getResponseCode();
            if (status == 401 || status == 403) throw new GpsCameraAccessException();
            if (status != 200) throw new IOException("HTTP " + status);
            try (InputStream input = connection.getInputStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // The limit is checked before each chunk is copied, so the result never
                    // exceeds maxBytes. With maxBytes 65536, 60000 bytes already held and a read
                    // of 8192, 68192 > 65536 throws. A maxBytes of 0 accepts only an empty body.
                    if (output.size() + read > maxBytes) throw new IOException("large_response");
                    output.write(buffer, 0, read);
                }
                return output.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] post(String path, JSONObject body, String token, int maxBytes, int timeoutMs) throws IOException {
        return request(path, body, token, maxBytes, timeoutMs);
    }

    /**
     * The GPS camera's access check: reads the signed-in profile (id, full_name, username) with the
     * given session token. A 401 or 403 answer throws GpsCameraAccessException, whose message the
     * camera shows as it is.
     */
    public static JSONObject fetchProfile(String token) throws IOException, JSONException {
        // A null body makes this a GET, capped at 64 KiB with a 10 s timeout. The reply is decoded
        // as UTF-8, and text that is not a JSON object throws JSONException.
        return new JSONObject(new String(request("/api/auth/me", null, token, 65536, 10000), StandardCharsets.UTF_8));
    }
}
