/*
 * Mode 0 reports a saved photo and any other mode a failed save; both clear the activity's saving
 * flag first, whatever the outcome.
 */
package app.listeners;

import net.galretro.encp.NativeGpsCameraActivity;

/** Menampilkan hasil penyimpanan foto di layar kamera bila sesi kamera masih sama. */
public final class SaveToastTask implements Runnable { public final CaptureSession session; public final int sessionGeneration; public final int mode;

public SaveToastTask(CaptureSession session, int sessionGeneration, int mode) { this.mode = mode; this.session = session; this.sessionGeneration = sessionGeneration; }

  @Override public void run() { switch (mode) {
    // When sessionGeneration no longer matches, the camera session changed since the save began,
    // so no message is shown and only the controls are refreshed.
    case 0 -> { NativeGpsCameraActivity activity = session.activity; activity.saving = false; if (sessionGeneration == activity.sessionGeneration) activity.setStatus("Foto tersimpan di Galeri HP · album Ergon."); else activity.refreshControls(); }
    default -> { NativeGpsCameraActivity activity = session.activity; activity.saving = false; if (sessionGeneration == activity.sessionGeneration) activity.setStatus("Foto belum tersimpan. Periksa ruang penyimpanan lalu coba kembali."); else activity.refreshControls(); }
  } }
}
