/*
 * Passes the JPEG bytes and metadata to gallery.ImageStore.saveImage with a fixed relative album
 * path and returns the resulting Uri; IOException propagates to the caller.
 */
package util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.json.JSONObject;

/** Saves the GPS camera's stamped photos into the phone gallery, album Ergon (Pictures/Ergon). */
public final class ImageStore {
    public static Uri save(Context context, byte[] jpeg, JSONObject metadata) throws IOException {
        return gallery.ImageStore.saveImage(context, jpeg, metadata, "Pictures/Ergon");
    }
}
