/*
 * Drives navigation for MainActivity's WebView. onPageStarted resets per-page state and increments
 * the session epoch. onPageFinished syncs the session and cookies for app pages, installs a logout
 * hook, and refreshes the chrome, push token and profile. shouldOverrideUrlLoading checks
 * main-frame URLs in a fixed order: GPS camera page, the portal root opened from a shop page, shop
 * URLs, then invoice, monitoring, sales report and quotation downloads. After that it starts
 * Google sign-in in an external browser, keeps app URLs inside the WebView, and sends every other
 * URL to another app. Main-frame load errors and all SSL errors show the error overlay.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import invoice.InvoiceRenderer;
import monitoring.MonitoringReportBuilder;
import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;
import net.galretro.encp.R;
import quotation.QuotationRenderer;

public final class EncpWebViewClient extends WebViewClient {
  public final MainActivity activity;

  public EncpWebViewClient(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Back handling is intercepted on the native portal, or whenever the WebView has history to go
    // back through.
    activity.onBackPressedCallback.setEnabled(activity.nativePortal || view.canGoBack());
    activity.updatePortalChrome(url);
    if (MainActivity.isOwnAppUri(Uri.parse(url))) {
      // The session store is refreshed only while the web app is unlocked. Syncing to the web and
      // flushing cookies to storage happen on every app page.
      if (!activity.webAppLocked) {
        activity.sessionStore.refresh();
      }
      activity.syncSessionToWeb();
      CookieManager.getInstance().flush();
      // Clears the native session when the page submits the logout form.
      view.evaluateJavascript("(function(){if(window.__encpSessionLogoutHook)return;"
          + "window.__encpSessionLogoutHook=true;document.addEventListener('submit',function(e){"
          + "if(((e.target&&e.target.action)||'').includes('/api/auth/logout'))"
          + "window.ENCPAndroid.clearSession();},true);})();", null);
    }
    // This runs for foreign pages too, so the progress bar and swipe view are hidden whatever the
    // origin.
    activity.progressBar.setVisibility(View.GONE);
    activity.findViewById(R.id.swipe).setVisibility(View.GONE);
    activity.registerPushToken();
    activity.fetchProfile();
    activity.highlightTab(url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // The GPS camera page opens in the native camera instead.
    if (NativeGpsCameraActivity.isGpsPhotoUrl(url)) {
      // Loading stops before the native camera opens, and MainActivity finishes so back does not
      // return to the half-loaded page.
      view.stopLoading();
      activity.startActivity(
          new Intent(activity, NativeGpsCameraActivity.class));
      activity.finish();
      return;
    }
    // If the shop handler claims the URL, none of the per-page state below is reset.
    if (activity.handleShopUrl(url, true)) return;
    activity.volumeCameraEnabled = false;
    activity.volumeAction = "shutter";
    activity.pressedVolumeKeys.clear();
    activity.findViewById(R.id.web_container).setVisibility(View.VISIBLE);
    activity.resolveGeoPermission(false);
    activity.resolveCameraPermission(false);
    // Any value saved with an earlier epoch, such as cameraRequestEpoch, stops matching once a new
    // page starts.
    activity.sessionEpoch += 1;
    activity.renewalStarted = false;
    activity.errorOverlay.setVisibility(View.GONE);
    activity.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // Sub-resource failures such as images or scripts are ignored. Only a failed main document
    // shows the overlay.
    if (request.isForMainFrame()) {
      activity.errorOverlay.setVisibility(View.VISIBLE);
      activity.findViewById(R.id.swipe).setVisibility(View.GONE);
    }
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Cancelling aborts the load, so a page with any certificate error is never shown.
    handler.cancel();
    activity.errorOverlay.setVisibility(View.VISIBLE);
    activity.findViewById(R.id.swipe).setVisibility(View.GONE);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Uri uri = request.getUrl();
    // Unlike onPageStarted, this path leaves MainActivity running.
    if (request.isForMainFrame() && NativeGpsCameraActivity.isGpsPhotoUrl(uri.toString())) {
      activity.startActivity(new Intent(activity, NativeGpsCameraActivity.class));
      return true;
    }
    // On the native portal, the site root opened from a /shop/ page goes back to the native tab.
    nativeHome:
    if (activity.nativePortal && request.isForMainFrame()) {
      try {
        URI target = new URI(uri.toString());
        if (!"https".equals(target.getScheme())
            || !"www.shop-portal.example".equals(target.getHost())
                && !"shop-portal.example".equals(target.getHost())
            || !"/".equals(target.getPath()) || target.getRawQuery() != null
            || target.getRawFragment() != null || target.getRawUserInfo() != null) {
          break nativeHome;
        }
      } catch (Exception e) {
        break nativeHome;
      }
      String current = view.getUrl();
      boolean onShopPage = false;
      // A null current URL or a URI without a path throws here, which leaves onShopPage false.
      try {
        onShopPage = new URI(current).getPath().startsWith("/shop/");
      } catch (Exception ignored) {
      }
      if (onShopPage) {
        activity.onBackNavigation();
        return true;
      }
    }
    // The shop handler goes first, so shop URLs are never matched by the download checks that
    // follow.
    if (request.isForMainFrame() && activity.handleShopUrl(uri.toString(), false)) return true;
    if (request.isForMainFrame() && InvoiceRenderer.matchInvoiceUrl(uri.toString()) != null) {
      activity.startInvoiceDownload(uri.toString());
      return true;
    }
    if (request.isForMainFrame() && MonitoringReportBuilder.isMonitoringReportUrl(uri.toString())) {
      activity.startMonitoringReport(uri.toString());
      return true;
    }
    if (request.isForMainFrame() && SalesReportWriter.matchSalesReportUrl(uri.toString()) != null) {
      activity.startSalesReportDownload(uri.toString());
      return true;
    }
    if (request.isForMainFrame() && QuotationRenderer.matchQuotationUrl(uri.toString()) != null) {
      activity.startQuotationDownload(uri.toString());
      return true;
    }
    // Unlike the checks above, this match is not limited to the main frame.
    if (MainActivity.isOwnAppUri(uri) && "/api/auth/google/start".equals(uri.getPath())) {
      // Google sign-in runs in an external browser with a PKCE-style request/challenge pair.
      GoogleAuthSession syncer = activity.googleAuth;
      SharedPreferences prefs = syncer.prefs;
      MainActivity owner = syncer.activity;
      try {
        // URL-safe Base64 without padding turns each 32-byte value into a 43-character string.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        byte[] requestBytes = new byte[32];
        new SecureRandom().nextBytes(requestBytes);
        String requestId = Base64.encodeToString(requestBytes, flags);
        byte[] verifierBytes = new byte[32];
        new SecureRandom().nextBytes(verifierBytes);
        String verifier = Base64.encodeToString(verifierBytes, flags);
        // Only the challenge goes in the URL. It is Base64 of the SHA-256 of the verifier's ASCII
        // bytes, while the verifier itself stays in preferences.
        String challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
            .digest(verifier.getBytes(StandardCharsets.US_ASCII)), flags);
        // The portal value is normalised: only "customer" passes through, and anything else,
        // including a missing value, becomes "noc".
        Uri startUri = Uri.parse("https://app.shop-portal.example/api/auth/google/start").buildUpon()
            .appendQueryParameter("portal",
                "customer".equals(uri.getQueryParameter("portal")) ? "customer" : "noc")
            .appendQueryParameter("mobile_request", requestId)
            .appendQueryParameter("mobile_challenge", challenge)
            .build();
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/"));
        probe.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = owner.getPackageManager().resolveActivity(probe,
            PackageManager.MATCH_DEFAULT_ONLY);
        // The "android" package is the framework's own resolver, returned when no single default
        // handler is set. In that case the first matching activity is used instead.
        if (info == null || "android".equals(info.activityInfo.packageName)) {
          List<ResolveInfo> candidates = owner.getPackageManager().queryIntentActivities(probe,
              PackageManager.MATCH_DEFAULT_ONLY);
          info = candidates.isEmpty() ? null : candidates.get(0);
        }
        if (info == null) {
          throw new IllegalStateException("Browser unavailable");
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, startUri)
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(info.activityInfo.packageName);
        // commit writes synchronously, so the request id and verifier are stored before the
        // browser opens. They expire 600000 ms (10 minutes) later.
        prefs.edit().putString("request_id", requestId).putString("verifier", verifier)
            .putLong("expires", System.currentTimeMillis() + 600000L).commit();
        syncer.mainHandler.removeCallbacks(syncer.checkRunnable);
        owner.startActivity(browserIntent);
      } catch (Exception e) {
        // On failure the whole preference file is cleared, not only the keys written above.
        prefs.edit().clear().commit();
        Toast.makeText(owner, "Browser untuk login Google tidak tersedia.", Toast.LENGTH_LONG).show();
      }
      return true;
    }
    // App URLs load inside the WebView. Everything else is handed to an external app, and true is
    // returned even when no app can open it.
    if (MainActivity.isOwnAppUri(uri)) {
      return false;
    }
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(activity, "Tidak ada aplikasi yang dapat membuka tautan ini.",
          Toast.LENGTH_SHORT).show();
    }
    return true;
  }

}
