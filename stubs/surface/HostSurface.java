// Stand-in for React Native's ReactSurfaceImpl (a surface, its view and its host); nothing here creates one, so only unreachable code uses it.
package surface;

import com.facebook.react.runtime.ReactHostImpl;

import java.lang.ref.WeakReference;

public final class HostSurface {
    public SurfaceHandler handler;
    public WeakReference<HostSurfaceView> viewRef;
    private volatile ReactHostImpl host;

    public ReactHostImpl attachedHost() {
        return host;
    }

    public void stop() {
        host = null;
    }
}
