// Stand-in for Play Core's AppUpdateService client: answers "no update" unless an update has been offered.
package update;

import E4.a;

import binding.ServiceBinder;
import logging.Logger;

public final class UpdateService {
    public static final Logger LOG = new Logger("AppUpdateService");
    /** The update Play offers; null means none (a test offers one by setting it). */
    public static volatile a offeredUpdate;
    /** The Play Store connection; null on a device without the Play Store (a test removes it). */
    public ServiceBinder binder = new ServiceBinder();

    /** A new update info for packageName, as Play gives each request: the offered update's values, or "not available". */
    public a updateInfo(String packageName) {
        a offered = offeredUpdate;
        return offered != null ? new a(offered.a, offered.b, offered.c) : new a(1, 0, null);
    }
}
