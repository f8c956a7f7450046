// Stand-in for React Native's ReactActivityDelegate: the activity, its ReactDelegate and the deferred permission result.
package delegate;

import android.app.Activity;

import com.facebook.react.runtime.ReactHostImpl;

import host.PermissionResultCallback;

public final class HostActivityDelegate {
    public Activity activity;
    public boolean fabricEnabled;
    /** The ReactDelegate, created by the onCreate init task. */
    public Object hostDelegate;
    public PermissionResultCallback permissionCallback;
    public PermissionResultCallback lastPermissionResult;

    /** The application's React host. */
    public ReactHostImpl reactHost() {
        return (ReactHostImpl) ((i2.e_2) activity.getApplication()).getReactHost();
    }
}
