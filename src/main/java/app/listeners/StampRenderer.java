/*
 * Draws the geotag overlay onto a canvas the size of the photo. It also builds the single-style
 * text layouts the overlay uses, makes receipt codes, cleans JSON strings, and keeps a
 * process-wide server clock offset. The three volatile offset fields are read by nowMillis and
 * GeoStamp with the same one-hour freshness test. drawStamp paints a bottom gradient panel, a left
 * column of photo and text lines stacked up from the bottom margin, and a right column with the
 * map and avatar badge.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public abstract class StampRenderer {
  public static final SecureRandom random = new SecureRandom();
  /**
   * The offset is added to elapsedRealtime, not to wall-clock time, in nowMillis.
   */
  public static volatile long clockOffsetMillis;
  public static volatile long offsetBaseMillis;
  public static volatile boolean offsetActive;

  public static void drawStamp(Canvas canvas, GeoStamp stamp, float width, float height) {
    // All sizes scale from the shorter side. For example, 1080×1920 gives a unit of 30 and a
    // margin of 18.
    float unit = Math.min(width, height) / 36f;
    float margin = unit * 0.6f;
    String verificationCode = stamp.verificationCode;
    String fullName = stamp.fullName;
    boolean showAvatar = stamp.showAvatar;
    Bitmap photo = stamp.photo;
    Bitmap avatar = stamp.avatar;
    Bitmap mapImage = stamp.mapImage;
    // The panel is 11.6 units tall, or 12.8 units with a code; at a unit of 30 that is 348 or 384.
    // The gradient fades from fully transparent to mostly opaque.
    float stampHeight = unit * (verificationCode.isEmpty() ? 11.6f : 12.8f);
    Paint panel = new Paint();
    panel.setShader(new LinearGradient(0, height - stampHeight, 0, height, 0x0007111B, 0xC007111B,
        Shader.TileMode.CLAMP));
    canvas.drawRect(0, height - stampHeight, width, height, panel);

    // Right column holds the avatar badge and the map.
    float logoWidth = showAvatar || mapImage != null ? Math.min(width * 0.3f, unit * 13f) : 0f;
    float contentWidth = width - margin * 2f - (logoWidth > 0 ? logoWidth + margin : 0f);
    // The time shown comes from serverTimeMillis, formatted for Asia/Jakarta in the Indonesian
    // locale.
    String timestamp = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss 'WIB'", new Locale("id", "ID"))
        .withZone(ZoneId.of("Asia/Jakarta")).format(Instant.ofEpochMilli(stamp.serverTimeMillis));
    ArrayList<String> lines = new ArrayList<>(Arrays.asList(timestamp));
    if (!stamp.verificationCode.isEmpty()) {
      lines.add("Kode: " + stamp.verificationCode);
    }
    lines.add("server".equals(stamp.timeSource) ? "Waktu terverifikasi server"
        : "server_offset".equals(stamp.timeSource)
            ? (stamp.verificationCode.isEmpty() ? "Waktu tersinkron server"
                : "Waktu tersinkron server (offline)") : "Waktu perangkat – belum terverifikasi");
    // The GPS line will sit at index lines.size(), so the address lands one later and is the only
    // line allowed to wrap to two lines.
    int addressIndex = lines.size() + 1;
    lines.add(String.format(Locale.US, "GPS %.6f, %.6f · ±%d m",
        stamp.latitude, stamp.longitude, Math.round(stamp.accuracyMeters)));
    lines.add(stamp.address);
    lines.add("Kec. " + stamp.district + " · " + stamp.city);
    float textHeight = 0; java.util.ArrayList<StaticLayout> layouts = new java.util.ArrayList<>();
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      StaticLayout layout = buildTextLayout(line, unit, (int) contentWidth,
          i == addressIndex ? 2 : 1);
      layouts.add(layout); textHeight += layout.getHeight() + unit * .15f;
    }
    // Photo width is the smallest of 70% of the content width, twice the bitmap width, and the
    // width that makes it 1.3 units tall. A 200×100 photo at a unit of 30 gives min(491.4,
    // min(400, 78)) = 78 wide and 39 tall.
    float photoMax = photo == null ? 0f : Math.min(contentWidth * .70f,
        Math.min(photo.getWidth() * 2, unit * 1.3f * photo.getWidth() / photo.getHeight()));
    float photoHeight = photo == null ? 0 : photoMax * photo.getHeight() / photo.getWidth();
    // The photo, a 0.35-unit gap and the text are stacked so the text ends at the bottom margin.
    // The top never rises above the margin.
    float offsetY = Math.max(margin, height - margin - textHeight - photoHeight - unit * .35f);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    if (photo != null) canvas.drawBitmap(photo, null, new RectF(margin, offsetY, margin + photoMax,
        offsetY + photoHeight), paint);
    float textTop = photoHeight + unit * .35f + offsetY;
    for (StaticLayout layout : layouts) {
      canvas.save(); canvas.translate(margin, textTop); layout.draw(canvas); canvas.restore();
      textTop += layout.getHeight() + unit * .15f;
    }
    // The map is capped at 5 units tall and keeps its aspect ratio, which keeps its width within
    // logoWidth.
    float mapHeight = mapImage == null ? 0 : Math.min(unit * 5f, logoWidth * mapImage.getHeight()
        / mapImage.getWidth());
    float mapBoxWidth = mapImage == null ? 0 : mapHeight * mapImage.getWidth() / mapImage.getHeight();
    float mapTop = height - margin - mapHeight;
    if (mapImage != null) {
      RectF mapRect = new RectF(width - margin - mapBoxWidth, mapTop, width - margin,
          height - margin);
      canvas.drawBitmap(mapImage, null, mapRect, paint);
      paint.setStyle(Paint.Style.STROKE); paint.setColor(0xFFFFFFFF); paint.setStrokeWidth(1f);
      canvas.drawRect(mapRect, paint); paint.setStyle(Paint.Style.FILL);
      // OpenStreetMap attribution strip along the bottom of the map
      float attributionSize = Math.max(6f, Math.min(unit * .65f, mapBoxWidth / 22f));
      paint.setTextSize(attributionSize); paint.setTypeface(Typeface.DEFAULT);
      paint.setColor(0xF2FFFFFF);
      canvas.drawRect(mapRect.left, mapRect.bottom - attributionSize - 5f, mapRect.right,
          mapRect.bottom, paint);
      paint.setColor(Color.DKGRAY);
      canvas.drawText("© OpenStreetMap contributors", mapRect.left + 2f, mapRect.bottom - 3f, paint);
    }
    if (showAvatar) {
      StaticLayout nameLayout = buildTextLayout(fullName, unit * .9f, (int) logoWidth, 1);
      // The badge sits above the name, which sits above the map with a half-unit gap.
      float badgeTop = height - margin - (mapImage == null ? 0 : unit * .5f + mapHeight)
          - nameLayout.getHeight();
      float size = Math.min(unit * 2.2f, logoWidth * .40f), cx = width - margin - size / 2,
          cy = badgeTop - unit * .35f - size / 2;
      canvas.save(); Path badgeClip = new Path();
      badgeClip.addCircle(cx, cy, size / 2, Path.Direction.CW); canvas.clipPath(badgeClip);
      if (avatar != null) {
        // A centred square is cropped from the avatar. For example, a 400×300 avatar gives a 300
        // crop with source (50, 0, 350, 300).
        int cropSize = Math.min(avatar.getWidth(), avatar.getHeight());
        android.graphics.Rect source = new android.graphics.Rect((avatar.getWidth() - cropSize) / 2,
            (avatar.getHeight() - cropSize) / 2, (avatar.getWidth() + cropSize) / 2,
            (avatar.getHeight() + cropSize) / 2);
        canvas.drawBitmap(avatar, source, new RectF(cx - size / 2, cy - size / 2,
            cx + size / 2, cy + size / 2), paint);
      } else {
        paint.setColor(0xE60F4A70); canvas.drawCircle(cx, cy, size / 2, paint);
        paint.setTextSize(size * .4f); paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE); paint.setTextAlign(Paint.Align.CENTER);
        // Initials come from the first letters of up to two non-empty space-separated words, so
        // "alpha beta gamma" gives "AB".
        String initials = ""; for (String part : fullName.split(" "))
          if (!part.isEmpty() && initials.length() < 2) initials += part.substring(0, 1);
        canvas.drawText(initials.toUpperCase(Locale.ROOT), cx, cy + size * .14f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
      } canvas.restore();
      canvas.save();
      // The name is drawn left-aligned at the left edge of the right column.
      canvas.translate(width - margin - logoWidth, badgeTop); nameLayout.draw(canvas);
      canvas.restore();
    }
  }
  public static StaticLayout buildTextLayout(String text, float textSize, int textWidth,
      int maxLines) {
    TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG); paint.setColor(Color.WHITE);
    paint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD)); paint.setTextSize(textSize);
    paint.setShadowLayer(Math.max(1f, textSize / 10f), 0, 1f, 0xFF000000);
    // Control characters become spaces, runs of whitespace collapse, and text past maxLines ends
    // in an ellipsis. The width is kept at 1 or more.
    String safeText = text.replaceAll("[\\p{Cntrl}]", " ").replaceAll("\\s+", " ").trim();
    return StaticLayout.Builder.obtain(safeText, 0, safeText.length(), paint,
        Math.max(1, textWidth)).setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END)
        .setIncludePad(false).build();
  }
  public static String generateReceiptCode(long epochMillis) {
    StringBuilder code = new StringBuilder("ECL-");
    // Seconds since the epoch are written in base 36 and followed by six random characters. For
    // example, 36000 ms is 36 s, which gives "ECL-10-" plus six characters.
    code.append(Long.toString(epochMillis / 1000, 36).toUpperCase(Locale.ROOT)).append('-');
    String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    for (int i = 0; i < 6; i += 1) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
    return code.toString();
  }

  public static String optCleanString(JSONObject json, String key, String fallback) {
    // A null object, a missing key, or text that is blank after cleaning all return the fallback.
    String value = json == null ? "" : json.optString(key, "")
        .replaceAll("[\\p{Cntrl}]", " ").replaceAll("\\s+", " ").trim();
    return value.isEmpty() ? fallback : value;
  }

  static final long OFFSET_FRESH_MAX_MS = 60L * 60 * 1000;
  public static long nowMillis() {
    // Within an hour of offsetBaseMillis on the boot clock, the boot clock plus the offset is
    // returned. After that, the device wall clock is used.
    return offsetActive && android.os.SystemClock.elapsedRealtime() - offsetBaseMillis
        < OFFSET_FRESH_MAX_MS ? android.os.SystemClock.elapsedRealtime() + clockOffsetMillis
        : System.currentTimeMillis();
  }
}
