package bridge;

import android.webkit.JavascriptInterface;

import app.dispatch.DispatchTask;

import net.galretro.encp.MainActivity;

import org.json.JSONArray;

/**
 * The page's window.ENCPAndroid object. Each method packs its arguments and hands the message to
 * DispatchTask.onBridgeMessage on the UI thread, because WebView calls these on a background thread.
 */
public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    private void post(String message, JSONArray args) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                new DispatchTask(0, activity, this).onBridgeMessage(message, args);
            }
        });
    }

    private static JSONArray args(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) array.put(value == null ? "" : value);
        return array;
    }

    @JavascriptInterface public void saveSession(String token, int epoch) { post("saveSession", args(token, epoch)); }
    @JavascriptInterface public void sessionRejected(int epoch) { post("sessionRejected", args(epoch)); }
    @JavascriptInterface public void clearSession() { post("clearSession", args()); }
    @JavascriptInterface public void setProfile(String profile) { post("setProfile", args(profile)); }
    @JavascriptInterface public void setLanguage(String language) { post("setLanguage", args(language)); }
    @JavascriptInterface public void clearNotifications(String request) { post("clearNotifications", args(request)); }
    @JavascriptInterface public void openNotificationSettings() { post("openNotificationSettings", args()); }
    @JavascriptInterface public void shareReferral(String text) { post("shareReferral", args(text)); }
    @JavascriptInterface public void shareReferralImage(String code, String link) { post("shareReferralImage", args(code, link)); }
    @JavascriptInterface public void nativeBack() { post("nativeBack", args()); }
    @JavascriptInterface public void portalHeader(boolean hideBack, String url) { post("portalHeader", args(hideBack, url)); }
    @JavascriptInterface public void prepareCamera(String authState, String url, String context) { post("prepareCamera", args(authState, url, context)); }
    @JavascriptInterface public void cameraFullscreen(boolean fullscreen, String url) { post("cameraFullscreen", args(fullscreen, url)); }
    @JavascriptInterface public void cameraVolumeMode(String mode, String url) { post("cameraVolumeMode", args(mode, url)); }
    @JavascriptInterface public void cameraShutterSound(String url) { post("cameraShutterSound", args(url)); }
    @JavascriptInterface public void cameraSoundPreference(String userId, boolean enabled, String url) { post("cameraSoundPreference", args(userId, enabled, url)); }
    @JavascriptInterface public void beginGalleryPhoto(String id, String url, String metadata) { post("beginGalleryPhoto", args(id, url, metadata)); }
    @JavascriptInterface public void galleryPhotoChunk(String id, String base64) { post("galleryPhotoChunk", args(id, base64)); }
    @JavascriptInterface public void finishGalleryPhoto(String id) { post("finishGalleryPhoto", args(id)); }
}
