// Stand-in for Play Core's internal logger ("PlayCore" tag, messages prefixed with the component tag).
package logging;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static String format(String tag, String message, Object[] args) {
        String text = args.length > 0 ? String.format(Locale.US, message, args) : message;
        return tag + " : " + text;
    }

    public void info(String message, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) Log.i("PlayCore", format(tag, message, args));
    }
}
