/*
 * Derives a MIME type from a file name's extension by checking OVERRIDES, then MIME_TYPE_MAP, then
 * the two extra entries here, returning the first non-null hit.
 */
package mime;

import H5.e_2;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class MimeTypes {
   public static final Object EXTRA_MIME_TYPES = MapsKt.mapOf(new Pair("mkv", "video/x-matroska"), new Pair("glb", "model/gltf-binary"));

   public static final String getMimeType(String fileName) {
      int dotIndex = e_2.U(fileName, '.', 0, 6);
      // A negative index or one at the last character gives null, so "clip." yields no type; for
      // "a.MKV" with index 1 the extension is "MKV".
      String extension = (dotIndex < 0 || dotIndex == fileName.length() - 1) ? null : fileName.substring(dotIndex + 1);
      if (extension == null) {
         return null;
      }
      // Locale.US keeps lowercasing the same whatever the device locale is, so "MKV" always
      // becomes "mkv".
      Locale locale = Locale.US;
      String lowerCase = extension.toLowerCase(locale);
      String mimeType = (String) MimeTypeOverrides.OVERRIDES.get(lowerCase);
      if (mimeType == null) {
         mimeType = MimeTypeOverrides.MIME_TYPE_MAP.getMimeTypeFromExtension(lowerCase);
      }
      return mimeType == null ? (String) ((Map) EXTRA_MIME_TYPES).get(lowerCase) : mimeType;
   }
}
