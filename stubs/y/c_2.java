// Stand-in for an R8-merged static helper class (obfuscated y.c_2): CameraX's Preconditions.checkState and the picked-file metadata reader.
package y;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;

import org.json.JSONObject;

public final class c_2 {
    public static void f(String message, boolean state) {
        if (!state) throw new IllegalStateException(message);
    }

    /** Name, size and type of a picked file, plus EXIF time and location for images; null when it cannot be read. */
    public static JSONObject o(Context context, Uri uri) {
        try {
            JSONObject metadata = new JSONObject();
            String type = context.getContentResolver().getType(uri);
            metadata.put("type", type == null ? JSONObject.NULL : type);
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    metadata.put("name", cursor.isNull(0) ? JSONObject.NULL : cursor.getString(0));
                    metadata.put("size", cursor.isNull(1) ? JSONObject.NULL : cursor.getLong(1));
                }
            }
            if (type != null && type.startsWith("image/")) {
                try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                    if (input != null) {
                        ExifInterface exif = new ExifInterface(input);
                        String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                        if (taken != null) metadata.put("takenAt", taken);
                        float[] latLong = new float[2];
                        if (exif.getLatLong(latLong)) {
                            metadata.put("latitude", (double) latLong[0]).put("longitude", (double) latLong[1]);
                        }
                    }
                }
            }
            return metadata;
        } catch (Exception e) {
            return null;
        }
    }
}
