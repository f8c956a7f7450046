// Stand-in for Play Core's AppUpdateManager implementation: its service client, listener registry and context.
package update;

import android.content.Context;

public final class UpdateManager {
    public final Context context;
    public final UpdateService service;
    public final ListenerRegistry registry;

    public UpdateManager(Context context) {
        this.context = context;
        this.service = new UpdateService();
        this.registry = new ListenerRegistry(context);
    }
}
