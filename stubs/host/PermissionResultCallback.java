// Stand-in for React Native's ReactActivityDelegate permission-result callback: hands a result to the pending permission listener.
package host;

import delegate.HostActivityDelegate;

public final class PermissionResultCallback {
    public final HostActivityDelegate delegate;
    public final int requestCode;

    public PermissionResultCallback(HostActivityDelegate delegate, int requestCode, String[] permissions, int[] grantResults) {
        this.delegate = delegate;
        this.requestCode = requestCode;
    }

    /** The app never asks for permissions through JS, so no listener is ever waiting; the result is kept as the last one seen. */
    public void invoke() {
        // Only records the result, whereas React Native passes it to the waiting permission
        // listener; the permissions and grant results are also ignored here.
        delegate.lastPermissionResult = this;
    }
}
