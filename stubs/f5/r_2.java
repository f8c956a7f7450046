// Stand-in for Firebase's RemoteMessage (an incoming push), reduced to data, notification and the raw bundle.
package f5;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Built from the push bundle as Firebase receives it: data keys as plain extras, the notification
 * block under "gcm.notification.title"/"gcm.notification.body", ids under "google.message_id" or
 * "message_id".
 */
public final class r_2 {
    /** The raw push bundle. */
    public final Bundle R;

    public r_2(Bundle bundle) {
        this.R = bundle;
    }

    /** getData(): every string extra except Firebase's own keys. */
    public HashMap a() {
        HashMap<String, String> data = new HashMap<>();
        for (String key : R.keySet()) {
            Object value = R.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** getNotification(): null when the push has no notification block. */
    public Notification b() {
        String title = R.getString("gcm.notification.title");
        String body = R.getString("gcm.notification.body");
        // A notification is assumed whenever a title or body is present, whereas Firebase checks
        // the push's notification flag, so the results can differ.
        if (title == null && body == null) return null;
        return new Notification(title, body);
    }

    /** RemoteMessage.Notification: a is the title, b the body. */
    public static final class Notification {
        public final String a;
        public final String b;

        public Notification(String title, String body) {
            this.a = title;
            this.b = body;
        }
    }
}
