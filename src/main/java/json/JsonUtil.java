package json;

import api.ApiClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** The GPS camera's access check. */
public final class JsonUtil {
    /**
     * Reads the signed-in profile (id, full_name, username) with the given session token. A 401 or
     * 403 answer throws GpsCameraAccessException, whose message the camera shows as it is.
     */
    public static JSONObject parse(String token) throws IOException, JSONException {
        return new JSONObject(new String(ApiClient.request("/api/auth/me", null, token, 65536, 10000), StandardCharsets.UTF_8));
    }
}
