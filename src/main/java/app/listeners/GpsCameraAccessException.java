/*
 * An IOException carrying a fixed user-facing message for when GPS camera access is unavailable.
 */
package app.listeners;

import java.io.IOException;

public final class GpsCameraAccessException extends IOException {
    public GpsCameraAccessException() {
        super("Akses kamera GPS tidak tersedia. Masuk kembali atau periksa izin akun.");
    }
}
