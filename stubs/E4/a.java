// Stand-in for Play Core's AppUpdateInfo (obfuscated E4.a): update availability, install status, update-flow intent and its used flag.
package E4;

import android.app.PendingIntent;

public final class a {
    /** updateAvailability: 1 not available, 2 available, 3 in progress. */
    public final int a;
    /** installStatus: 11 = downloaded. */
    public final int b;
    /** The intent that starts the update flow, or null. */
    public final PendingIntent c;
    /** Whether the update flow was already started with this info. */
    public boolean d;

    public a(int updateAvailability, int installStatus, PendingIntent updateFlow) {
        this.a = updateAvailability;
        this.b = installStatus;
        this.c = updateFlow;
    }
}
