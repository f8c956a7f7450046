package dispatch;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;

import app.listeners.EncpChromeClient;

import net.galretro.encp.MainActivity;

/**
 * A UI-thread job chosen by kind, with two payloads. Kind 4 answers a WebView media permission
 * request (EncpChromeClient, PermissionRequest).
 */
public final class IndexedRunnable implements Runnable {
    public final Object first;
    public final Object second;

    public IndexedRunnable(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        MainActivity activity = ((EncpChromeClient) first).activity;
        PermissionRequest request = (PermissionRequest) second;
        String[] resources = request.getResources();
        Uri origin = request.getOrigin();
        // Only the camera, only for the own origin's web-camera pages, and only while signed in and
        // unlocked. Microphone and other resources are always refused.
        boolean cameraOnly = resources != null && resources.length == 1
                && PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[0]);
        if (!cameraOnly || !MainActivity.isOwnAppUri(origin) || !activity.signedIn || activity.webAppLocked
                || !activity.isWebCameraPage()) {
            request.deny();
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            request.grant(resources);
            return;
        }
        // An older pending request is refused before this one is held.
        activity.resolveCameraPermission(false);
        activity.pendingPermissionRequest = request;
        activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, MainActivity.REQUEST_WEB_CAMERA);
    }
}
