/*
 * Sends a location to one of two API endpoints and hands the outcome to the activity's main
 * handler as a GpsPhotoResultTask. In map mode the response bytes are decoded into a bitmap;
 * otherwise they are parsed as a UTF-8 JSON address. Any failure leaves both results null, and
 * accessFailed is set only for GpsCameraAccessException.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.location.Location;

import api.ApiClient;

import java.nio.charset.StandardCharsets;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

public final class LocationUploadTask implements Runnable {
    public final NativeGpsCameraActivity activity;
    public final Location location;
    public final boolean isMapMode;
    public final String token;
    public final int locationGeneration;
    public final int sessionGeneration;

    public LocationUploadTask(NativeGpsCameraActivity activity, Location location, boolean isMapMode, String token, int locationGeneration, int sessionGeneration) {
        this.activity = activity;
        this.location = location;
        this.isMapMode = isMapMode;
        this.token = token;
        this.locationGeneration = locationGeneration;
        this.sessionGeneration = sessionGeneration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap;
        boolean accessFailed = false;
        JSONObject address = null;
        try {
            JSONObject body = new JSONObject();
            body.put("latitude", location.getLatitude());
            // JSONObject.put returns the object it was called on, so payload and body are the same
            // object, holding both coordinates.
            JSONObject payload = body.put("longitude", location.getLongitude());
            if (isMapMode) {
                // Accuracy is raised to at least 0.01: a reading of 0 is sent as 0.01, while 12.5
                // is sent unchanged.
                payload.put("accuracy_meters", Math.max(0.01d, location.getAccuracy()));
                bitmap = NativeGpsCameraActivity.decodeSampledBitmap(ApiClient.post("/api/gps-photo/map", payload, this.token, 512000, 0), 640);
            } else {
                // If the JSON parse throws, the assignment never happens, so address stays null.
                address = new JSONObject(new String(ApiClient.post("/api/gps-photo/address", payload, this.token, 65536, 0), StandardCharsets.UTF_8));
                bitmap = null;
            }
        } catch (GpsCameraAccessException e) {
            bitmap = null;
            accessFailed = true;
        } catch (Exception e) {
            bitmap = null;
        }
        // Posted on every path, success or failure, with the generation values captured at
        // construction.
        activity.mainHandler.post(new GpsPhotoResultTask(activity, this.locationGeneration, this.sessionGeneration, accessFailed, this.isMapMode, bitmap, address));
    }
}
