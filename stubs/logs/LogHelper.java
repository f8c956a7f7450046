// Stand-in for React Native's FLog warning helper.
package logs;

import android.util.Log;

public final class LogHelper {
    public static void warn(String tag, String method, String message) {
        Log.w(tag, method + ": " + message);
    }
}
