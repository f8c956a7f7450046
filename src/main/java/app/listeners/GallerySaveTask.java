/*
 * Runs one of two jobs chosen by sourceId, which each constructor fixes. The photo constructor
 * sets 1 and nulls the report fields; the report constructor sets 0 and nulls the photo fields.
 * Both jobs compare the captured session epoch and key with the activity before acting. The photo
 * job ends by posting a GallerySavedEvent through runOnUiThread.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.galretro.encp.MainActivity;

import org.json.JSONObject;

/** Menyimpan foto ke Galeri HP dengan penjaga sesi/logout dan anti-duplikat ID, atau membuka pemilih lokasi penyimpanan untuk laporan yang sudah diunduh. */
public final class GallerySaveTask implements Runnable { public final MainActivity activity; public final int sessionEpoch; public final String sessionKey; public final byte[] imageBytes; public final JSONObject metadata; public final String pageUrl; public final int sourceId;

public GallerySaveTask(MainActivity activity, int sessionEpoch, String sessionKey, byte[] imageBytes, JSONObject metadata, String pageUrl) { sourceId = 1; this.activity = activity; this.sessionEpoch = sessionEpoch; this.sessionKey = sessionKey; this.imageBytes = imageBytes; this.metadata = metadata; this.pageUrl = pageUrl; source=null; callback=null; payload=null; }

public GallerySaveTask(MainActivity activity, DownloadProgressDialog callback, int sessionEpoch, String sessionKey, File source, report.ReportPayload payload) { sourceId = 0; this.activity = activity; this.callback = callback; this.sessionEpoch = sessionEpoch; this.sessionKey = sessionKey; this.source = source; this.payload = payload; imageBytes=null; metadata=null; pageUrl=null; }

public final DownloadProgressDialog callback; public final File source; public final report.ReportPayload payload;

  @Override public void run() { switch (sourceId) {
    // Dialog refresh and activeDownload release come before the checks so they happen on every
    // path. The pending file and session are stored before launch so the picker result can find
    // them. If no picker activity exists, that state is rolled back and the temporary file
    // deleted.
    case 0 -> { callback.refreshUi(); if (activity.activeDownload==callback) activity.activeDownload=null; if (callback.controller.cancelled || activity.isFinishing() || activity.isDestroyed() || sessionEpoch!=activity.sessionEpoch || activity.webAppLocked || !sessionKey.equals(activity.getSessionId())) { source.delete(); activity.monitoringDownloading=false; return; } activity.pendingMonitoringFile=source; activity.pendingMonitoringSession=sessionKey; try { activity.monitoringReportLauncher.launch(payload.fileName); } catch (ActivityNotFoundException e) { activity.pendingMonitoringFile=null; activity.pendingMonitoringSession=null; source.delete(); activity.monitoringDownloading=false; Toast.makeText(activity, "Pemilih lokasi penyimpanan tidak tersedia.", Toast.LENGTH_LONG).show(); } }
    // A stale epoch or locked web app throws a bare Exception, so ok stays false with the default
    // reason. When sessionKey equals last_saved_id the save is skipped yet ok becomes true, so a
    // repeated id reports success without a second copy. Decoded images above 8 MiB (8,388,608
    // bytes) are refused. The sales-camera cache folder is emptied and imageBytes zeroed on every
    // outcome.
    default -> { boolean ok=false; String reason="Foto belum dapat disimpan."; try { if (sessionEpoch!=activity.sessionEpoch || activity.webAppLocked) throw new Exception(); SharedPreferences prefs=activity.getSharedPreferences("gps_gallery", Context.MODE_PRIVATE); if (!sessionKey.equals(prefs.getString("last_saved_id", ""))) { byte[] decoded=Base64.decode(imageBytes, Base64.NO_WRAP); if (decoded.length>8*1024*1024) throw new Exception(); gallery.ImageStore.saveImage(activity, decoded, metadata); prefs.edit().putString("last_saved_id", sessionKey).apply(); } ok=true; } catch(Exception e) { if (e instanceof IOException && Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) reason="Penyimpanan otomatis memerlukan Android 10 atau lebih baru."; } File cache=new File(activity.getCacheDir(), "sales-camera"); for(File old: cache.listFiles()==null? new File[0]: cache.listFiles()) old.delete(); Arrays.fill(imageBytes, (byte)0); activity.runOnUiThread(new GallerySavedEvent(activity, sessionEpoch, pageUrl, sessionKey, ok, reason)); }
  } }
}
