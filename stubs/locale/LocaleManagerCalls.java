// Stand-in for AppCompat's API 33 LocaleManager calls; only unreachable library code uses it.
package locale;

import android.os.LocaleList;

public final class LocaleManagerCalls {
    public static LocaleList getApplicationLocales(Object localeManager) {
        throw new UnsupportedOperationException();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        throw new UnsupportedOperationException();
    }
}
