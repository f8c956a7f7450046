// Stand-in for React Native's ReactSurfaceImpl: a running surface, its view and the host it is attached to.
package surface;

import com.facebook.react.runtime.ReactHostImpl;

import java.lang.ref.WeakReference;

public final class HostSurface {
    public final SurfaceHandler handler;
    public final WeakReference<HostSurfaceView> viewRef;
    private volatile ReactHostImpl host;

    public HostSurface(int surfaceId, HostSurfaceView view, ReactHostImpl host) {
        this.handler = new SurfaceHandler(surfaceId);
        this.viewRef = new WeakReference<>(view);
        this.host = host;
    }

    public ReactHostImpl attachedHost() {
        return host;
    }

    public void stop() {
        host = null;
    }
}
