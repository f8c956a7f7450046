// Stand-in for an obfuscated helper (b_2) holding Firebase Messaging's notification-delegate calls.
package com.facebook.react.uimanager;

import android.app.NotificationManager;

public final class b_2 {
    /** Makes Google Play services the notification delegate. */
    public static void h(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    /** Removes the notification delegate. */
    public static void q(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
