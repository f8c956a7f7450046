package app.listeners;

import net.galretro.encp.MainActivity;

import org.json.JSONObject;

public final class GallerySavedEvent implements Runnable { public final MainActivity activity; public final int sessionEpoch; public final String pageUrl; public final String id; public final boolean ok; public final String reason;

public GallerySavedEvent(MainActivity activity, int sessionEpoch, String pageUrl, String id, boolean ok, String reason) { this.activity=activity; this.sessionEpoch=sessionEpoch; this.pageUrl=pageUrl; this.id=id; this.ok=ok; this.reason=reason; }

  /**
   * galleryBusy is always cleared. The web event is sent only when the epoch matches and pageUrl
   * equals the current web view URL. On success the reason is an empty string, and JSON errors are
   * ignored.
   */
  @Override public void run() { activity.galleryBusy=false; if (sessionEpoch==activity.sessionEpoch && pageUrl.equals(activity.webView.getUrl())) try { activity.dispatchWebEvent("encp:gallery-saved", new JSONObject().put("id", id).put("ok", ok).put("reason", ok ? "" : reason)); } catch(Exception ignored) {} }
}
