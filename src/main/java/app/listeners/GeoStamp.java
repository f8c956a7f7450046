/*
 * Holds one geotagged capture for StampRenderer.drawStamp: position, name and address text, and
 * the photo, avatar and map bitmaps. It also carries server time and verification fields that can
 * be updated after construction. toJson serialises the location and timing metadata under a given
 * request id.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.SystemClock;

import java.time.Instant;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoStamp {
  /**
   * Device wall-clock time at construction. It is always sent as device_recorded_at.
   */
  public final long createdAtMillis = System.currentTimeMillis();
  public final double latitude;
  public final double longitude;
  public final double accuracyMeters;
  public final String fullName;
  public final boolean showAvatar;
  public final String address;
  public final String district;
  public final String city;
  public final Bitmap photo;
  public final Bitmap avatar;
  public final Bitmap mapImage;
  public long serverTimeMillis;
  /**
   * An empty code makes drawStamp use the shorter panel and leave out the code line.
   */
  public String verificationCode = "";
  public String verificationSignature = "";
  public String timeSource;

  public GeoStamp(Location location, long serverTimeMillis, JSONObject profile, JSONObject details,
      boolean showAvatar, Bitmap photo, Bitmap avatar, Bitmap mapImage) {
    // "server_offset" is used only while the offset is active and was set less than
    // OFFSET_FRESH_MAX_MS (one hour) ago on the boot clock. Otherwise the value is "device". This
    // is the same test that nowMillis uses.
    timeSource = StampRenderer.offsetActive && SystemClock.elapsedRealtime() - StampRenderer.offsetBaseMillis
        < StampRenderer.OFFSET_FRESH_MAX_MS
        ? "server_offset" : "device";
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    // Accuracy is floored at 0.01, so a reported 0 becomes 0.01.
    accuracyMeters = Math.max(0.01, location.getAccuracy());
    this.serverTimeMillis = serverTimeMillis;
    // The name falls back from full_name to username, then to a fixed label.
    fullName = StampRenderer.optCleanString(profile, "full_name",
        StampRenderer.optCleanString(profile, "username", "Pengguna Aplikasi"));
    this.showAvatar = showAvatar;
    address = StampRenderer.optCleanString(details, "address", "Alamat belum tersedia");
    district = StampRenderer.optCleanString(details, "kecamatan", "belum tersedia");
    city = StampRenderer.optCleanString(details, "city", "Kota belum tersedia");
    this.photo = photo;
    this.avatar = avatar;
    this.mapImage = mapImage;
  }

  public final JSONObject toJson(String requestId) throws JSONException {
    JSONObject json = new JSONObject()
        .put("request_id", requestId)
        .put("latitude", latitude)
        .put("longitude", longitude)
        .put("accuracy_meters", accuracyMeters)
        .put("device_recorded_at", Instant.ofEpochMilli(createdAtMillis).toString())
        .put("capture_engine", "android-camerax")
        .put("time_source", timeSource)
        .put("verification_code", verificationCode)
        .put("verification_signature", verificationSignature);
    // server_recorded_at is included whenever the source is not "device", including values set
    // after construction.
    if (!"device".equals(timeSource)) {
      json.put("server_recorded_at", Instant.ofEpochMilli(serverTimeMillis).toString());
    }
    return json;
  }
}
