package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import net.galretro.encp.NativeGpsCameraActivity;

/**
 * Receives location fixes for one capture request. requestId ties each fix to the generation that
 * was current when this listener was created.
 */
public final class GpsLocationListener implements LocationListener {
    public final NativeGpsCameraActivity activity;
    public final int requestId;

    public GpsLocationListener(NativeGpsCameraActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Drops fixes from an earlier request and fixes that arrive while capture is not ready or
        // the activity is not resumed. It also drops locations that fail the freshness check.
        if (requestId != activity.locationGeneration || !activity.isCaptureReady() || !activity.resumed || !NativeGpsCameraActivity.isLocationFresh(location)) {
            return;
        }
        // Stores a copy, so the stored fix is independent of the object passed in.
        activity.lastLocation = new Location(location);
        activity.overlayView.invalidate();
        // Accept the fix once it is accurate enough, or immediately when GPS is off.
        if (location.getAccuracy() <= 20.0 || !activity.locationManager.isProviderEnabled("gps")) {
            // Updates stop before capturing, so a later fix cannot start a second capture for the
            // same request.
            activity.stopLocationUpdates();
            activity.lookUpLocation(location, requestId);
        }
        // Runs for every accepted fix, whether or not a capture started.
        activity.refreshControls();
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
