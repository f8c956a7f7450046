/*
 * Reads an input stream to its end and returns all of its bytes as one Base64 string with no line
 * breaks, building the text in memory.
 */
package app.nativebridge;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class Base64Encoder {
    public static String encode(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        Base64OutputStream stream = new Base64OutputStream(
                result, Base64.NO_WRAP);
        // Reads in 8 KiB chunks and writes only the bytes each read returned, so a short last read
        // adds no stale bytes; a read of 0 writes nothing.
        byte[] buffer = new byte[8_192];
        try {
            for (int read = inputStream.read(buffer);
                    read > -1;
                    read = inputStream.read(buffer)) {
                stream.write(buffer, 0, read);
            }
        } finally {
            try {
                // Closing writes the last partial 3-byte group with its padding, so the text is
                // complete only after this step, and a failure on close is swallowed. The input
                // stream itself is left open.
                stream.close();
            } catch (IOException ignored) {
            }
        }
        String encoded = result.toString();
        Intrinsics.checkNotNullExpressionValue(encoded, "toString(...)");
        return encoded;
    }
}
