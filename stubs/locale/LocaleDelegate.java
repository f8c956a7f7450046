// Stand-in for AppCompat's AppCompatDelegate (its app-locale statics); only unreachable library code uses it.
package locale;

import collection.RefSet;

import localelist.AppLocales;

public abstract class LocaleDelegate {
    public static RefSet activeDelegates;
    public static AppLocales storedLocales;
    public static boolean localesSynced;
}
