// Stand-in for React Native's ReactDelegate: the host, activity, surface and root view an activity delegate works with.
package reacthost;

import android.app.Activity;

import host.ReactHostHandle;
import host.RootViewHandle;
import keys.DoubleTapDetector;
import surface.HostSurface;

public final class HostDelegate {
    public final Activity activity;
    public final ReactHostHandle host;
    public HostSurface surface;
    public RootViewHandle rootView;
    public DoubleTapDetector doubleTapReload;

    public HostDelegate(Activity activity, ReactHostHandle host) {
        this.activity = activity;
        this.host = host;
    }
}
