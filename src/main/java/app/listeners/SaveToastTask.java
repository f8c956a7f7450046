package app.listeners;

import net.galretro.encp.NativeGpsCameraActivity;

/** Menampilkan hasil penyimpanan foto di layar kamera bila sesi kamera masih sama. */
public final class SaveToastTask implements Runnable { public final CaptureSession callback; public final int sessionId; public final int mode;

public SaveToastTask(CaptureSession callback, int sessionId, int mode) { this.mode = mode; this.callback = callback; this.sessionId = sessionId; }

  /**
   * Mode 0 reports a successful save, any other mode a failure. Either way the saving flag is
   * cleared; the status text appears only while the camera session token still matches.
   */
  @Override public void run() { switch (mode) {
    case 0 -> { NativeGpsCameraActivity activity = callback.activity; activity.saving = false; if (sessionId == activity.sessionGeneration) activity.setStatus("Foto tersimpan di Galeri HP · album Ergon."); else activity.refreshControls(); }
    default -> { NativeGpsCameraActivity activity = callback.activity; activity.saving = false; if (sessionId == activity.sessionGeneration) activity.setStatus("Foto belum tersimpan. Periksa ruang penyimpanan lalu coba kembali."); else activity.refreshControls(); }
  } }
}
