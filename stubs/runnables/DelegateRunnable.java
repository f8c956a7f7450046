// Stand-in for React Native's ReactActivityDelegate.onCreate init lambda (kind 17): creates the ReactDelegate and loads the app on the host.
package runnables;

import delegate.HostActivityDelegate;
import reacthost.HostDelegate;

import com.facebook.react.runtime.ReactHostImpl;

public final class DelegateRunnable implements Runnable {
    public final Object target;

    /**
     * The kind argument is ignored, and run never creates a surface, unlike React Native's
     * loadApp.
     */
    public DelegateRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        HostActivityDelegate delegate = (HostActivityDelegate) target;
        ReactHostImpl host = delegate.reactHost();
        delegate.hostDelegate = new HostDelegate(delegate.activity, host);
        // Loading the app starts the instance, which creates the packages' native modules.
        host.start();
    }
}
