/*
 * Keeps the portal session token current and mirrors it into a WebView cookie. Kind 0 reads the
 * refresh token and session version under SessionStore.lock, and when the access token is near
 * expiry it posts the refresh token to the refresh endpoint. This is blocking network I/O, so kind
 * 0 must run off the main thread. It then always posts kind 1 to owner.handler, which writes the
 * encp_token cookie, and that cookie's CookieFlushCallback flushes storage and runs the queued
 * renewals.
 */
package app.listeners;

import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class SessionRefresher implements Runnable {
    public final int kind;
    public final SessionStore owner;

    public SessionRefresher(SessionStore sessionStore, int kind) {
        this.kind = kind;
        this.owner = sessionStore;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String refreshToken;
                int version;
                boolean refreshNeeded = false;
                synchronized (SessionStore.lock) {
                    refreshToken = owner.decryptPref("refresh");
                    // Writes after the request are applied only if this version is unchanged, so a
                    // logout or new login during the request is not overwritten.
                    version = SessionStore.sessionVersion;
                    if (!refreshToken.isEmpty()) {
                        // Refresh when the access token expires within a minute or cannot be read.
                        try {
                            // For example, exp 1,000 at now 950 gives 1,000 <= 1,010, so it
                            // refreshes. A missing exp reads as 0 and always triggers a refresh.
                            refreshNeeded = SessionStore.parseJwtPayload(owner.decryptPref("token")).optLong("exp", 0L) <= System.currentTimeMillis() / 1000L + 60L;
                        } catch (Exception exception) {
                            refreshNeeded = true;
                        }
                    }
                }
                if (refreshNeeded) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL("https://portal.example/api/mobile/session/refresh").openConnection();
                        // A redirect then surfaces as a 3xx code, which matches neither branch
                        // below and leaves the session as it is.
                        connection.setInstanceFollowRedirects(false);
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("User-Agent", "ENCP-Android/1.8.30");
                        byte[] body = new JSONObject().put("refresh_token", refreshToken).toString().getBytes(StandardCharsets.UTF_8);
                        // Closing the stream ends the request body before getResponseCode reads
                        // the reply.
                        try (OutputStream outputStream = connection.getOutputStream()) {
                            outputStream.write(body);
                        }
                        int responseCode = connection.getResponseCode();
                        // The server rejected the refresh token, so the session is cleared unless
                        // it changed in the meantime.
                        if (responseCode == 401 || responseCode == 403) {
                            synchronized (SessionStore.lock) {
                                if (version == SessionStore.sessionVersion) {
                                    owner.clearSession();
                                }
                            }
                        } else if (responseCode == 200) {
                            String response;
                            try (InputStream inputStream = connection.getInputStream();
                                 ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                                byte[] chunk = new byte[4096];
                                int read;
                                while ((read = inputStream.read(chunk)) != -1) {
                                    // Caps the body at 65,536 bytes: with 65,000 bytes buffered, a
                                    // further 4,096-byte read throws, and the catch drops the
                                    // response.
                                    if (buffer.size() + read > 65536) {
                                        throw new IOException("response_too_large");
                                    }
                                    buffer.write(chunk, 0, read);
                                }
                                response = buffer.toString("UTF-8");
                            }
                            synchronized (SessionStore.lock) {
                                // Ignore a response that arrives after the session has changed.
                                if (version == SessionStore.sessionVersion) {
                                    JSONObject tokenResponse = new JSONObject(response);
                                    // The new access token must carry the stored session_id as its
                                    // jti and arrive with a non-empty refresh token. A missing
                                    // access_token or jti throws into the catch.
                                    if (owner.prefs.getString("session_id", "").equals(SessionStore.parseJwtPayload(tokenResponse.getString("access_token")).getString("jti")) && !tokenResponse.optString("refresh_token", "").isEmpty()) {
                                        owner.storeAccessToken(response);
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // Network and parse errors leave the stored session unchanged.
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                // Posted even after a failed or skipped refresh, so the cookie always follows the
                // stored token.
                owner.handler.post(new SessionRefresher(owner, 1));
                break;
            }
            default: {
                String token = this.owner.getToken();
                String cookie;
                if (token.isEmpty()) {
                    // Max-Age=0 deletes any existing encp_token cookie.
                    cookie = "encp_token=; Path=/; Max-Age=0; Secure; HttpOnly; SameSite=Lax";
                } else {
                    long maxAge = 900L;
                    try {
                        // The lifetime is the seconds until exp, at least 1: exp 1,000,900 at now
                        // 1,000,000 gives 900, and a missing exp gives the default 900.
                        maxAge = Math.max(1L, SessionStore.parseJwtPayload(token).optLong("exp", System.currentTimeMillis() / 1000L + 900L) - System.currentTimeMillis() / 1000L);
                    } catch (Exception exception) {
                        // Keep the default lifetime when the token cannot be read.
                    }
                    // Max-Age is capped at 86,400 seconds, one day, however long the token lives.
                    cookie = "encp_token=" + token + "; Path=/; Max-Age=" + Math.min(maxAge, 86400L) + "; Secure; HttpOnly; SameSite=Lax";
                }
                CookieManager.getInstance().setCookie("https://portal.example", cookie, new CookieFlushCallback());
            }
        }
    }
}
