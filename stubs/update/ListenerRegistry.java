// Stand-in for Play Core's install-state listener registry: listens for install-status broadcasts while it has listeners.
package update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public final class ListenerRegistry {
    public static final String ACTION = "com.google.android.play.core.install.ACTION_INSTALL_STATUS";
    public final Logger logger = new Logger("AppUpdateListenerRegistry");
    public final HashSet<StateListener> listeners = new HashSet<>();
    private final Context context;
    private BroadcastReceiver receiver;

    public ListenerRegistry(Context context) {
        this.context = context;
    }

    /** Registers the status receiver when there are listeners, and unregisters it when there are none. */
    public synchronized void refreshRegistration() {
        if (!listeners.isEmpty() && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Listeners get only the status extra, which is 0 when absent. Play Core
                    // instead gives them an InstallState that also carries bytes downloaded, total
                    // bytes, the install error code and the package name.
                    int status = intent.getIntExtra("install.status", 0);
                    ArrayList<StateListener> current;
                    synchronized (ListenerRegistry.this) {
                        current = new ArrayList<>(listeners);
                    }
                    for (StateListener listener : current) listener.onStateUpdate(status);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } else if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
