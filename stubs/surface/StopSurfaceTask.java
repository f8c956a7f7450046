// Stand-in for React Native's ReactHostImpl stopSurface lambda: stops the surface once the instance is there.
package surface;

import com.facebook.react.runtime.ReactHostImpl;

public final class StopSurfaceTask {
    public final ReactHostImpl host;
    public final String method;
    public final HostSurface surface;

    public StopSurfaceTask(ReactHostImpl host, String method, HostSurface surface, int kind) {
        this.host = host;
        this.method = method;
        this.surface = surface;
    }

    public void run() {
        host.n.log(method, "Execute");
        surface.stop();
    }
}
