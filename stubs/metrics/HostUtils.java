// Stand-in for React Native's DisplayMetricsHolder.initDisplayMetrics and Assertions.assertCondition.
package metrics;

import android.content.Context;
import android.util.DisplayMetrics;

public final class HostUtils {
    /** The screen metrics last read from a context; PixelUtil converts with them. */
    public static volatile DisplayMetrics screenMetrics;

    public static void updateDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        screenMetrics = metrics;
    }

    public static void assertCondition(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }
}
