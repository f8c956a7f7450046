/*
 * Routes the WebView's chrome events (load progress, file selection, web permission prompts and
 * geolocation prompts) into state held on the owning MainActivity. File choosers and geolocation
 * are served only for pages that MainActivity.isOwnAppUri accepts. Other origins get an immediate
 * null or a denial. When an Android runtime permission is missing, the pending callback or page
 * details are parked on the activity before requestPermissions is called, so the activity's
 * permission-result handling can finish the request later.
 */
package app.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Arrays;

import dispatch.IndexedRunnable;
import net.galretro.encp.MainActivity;

public final class EncpChromeClient extends WebChromeClient {
  public final MainActivity activity;

  public EncpChromeClient(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    activity.progressBar.setProgress(newProgress);
    // The bar stays visible until the page reports 100, then it is removed from layout.
    activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
  }

  @Override
  public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {
    String pageUrl = view.getUrl();
    // Pages outside the app get a null answer at once so the WebView is not left waiting.
    // Returning true tells the WebView this client has taken the request.
    if (pageUrl == null || !MainActivity.isOwnAppUri(Uri.parse(pageUrl))) {
      filePathCallback.onReceiveValue(null);
      return true;
    }
    // Only one chooser callback is held at a time. An older one is answered with null before it is
    // replaced, so it is never left unanswered.
    if (activity.fileChooserCallback != null) {
      activity.fileChooserCallback.onReceiveValue(null);
    }
    activity.fileChooserCallback = filePathCallback;
    try {
      // Camera capture is chosen only when the page requests capture and at least one accept type
      // is an image type. For example, "image/png" with capture gives true, while
      // "application/pdf" with capture gives false.
      boolean capture = fileChooserParams.isCaptureEnabled()
          && Arrays.stream(fileChooserParams.getAcceptTypes())
              .anyMatch(type -> type != null && (type.startsWith("image/")
                  || "image/*".equals(type)));
      if (capture) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          // The URL and epoch are saved so the permission result can tell whether the page changed
          // meanwhile, since onPageStarted bumps sessionEpoch on every navigation.
          activity.cameraRequestUrl = view.getUrl();
          activity.cameraRequestEpoch = activity.sessionEpoch;
          activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, MainActivity.REQUEST_CHOOSER_CAMERA);
          return true;
        }
        activity.launchCameraCapture();
      } else {
        activity.permissionLauncher.launch(fileChooserParams.createIntent());
      }
    } catch (Exception e) {
      activity.cameraOutputUri = null;
      activity.cameraPageUrl = null;
      activity.fileChooserCallback = null;
      filePathCallback.onReceiveValue(null);
      Toast.makeText(activity, "Kamera atau pemilih file tidak tersedia pada perangkat ini.",
          Toast.LENGTH_SHORT).show();
    }
    return true;
  }

  @Override
  public void onPermissionRequest(PermissionRequest request) {
    IndexedRunnable task = new IndexedRunnable(4, this, request);
    activity.runOnUiThread(task);
  }

  @Override
  public void onPermissionRequestCanceled(PermissionRequest request) {
    // The pending request is cleared only if it is this same object, so a cancel for an older
    // request leaves a newer one intact.
    if (activity.pendingPermissionRequest == request) {
      activity.pendingPermissionRequest = null;
      activity.pendingPermissionOrigin = null;
    }
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    // Denied without being retained (third argument false) for foreign origins, signed-out users
    // or a locked web app.
    if (!MainActivity.isOwnAppUri(Uri.parse(origin)) || !activity.signedIn || activity.webAppLocked) {
      callback.invoke(origin, false, false);
      return;
    }
    // Either fine or coarse location is enough to grant the page access.
    if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      callback.invoke(origin, true, false);
      return;
    }
    // resolveGeoPermission(false) runs before the new origin and callback are stored, so it acts
    // on whatever earlier prompt was still pending.
    activity.resolveGeoPermission(false);
    activity.geoOrigin = origin;
    activity.geoCallback = callback;
    activity.requestPermissions(new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    }, MainActivity.REQUEST_GEOLOCATION);
  }

}
