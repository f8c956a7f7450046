// Stand-in for Play Core's service-connection manager: runs the update requests on its handler.
package binding;

import android.os.Handler;
import android.os.Looper;

public final class ServiceBinder {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler handler() {
        return handler;
    }
}
