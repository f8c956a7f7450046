// Stand-in for AppCompat's AppLocalesStorageHelper (readLocales); only unreachable library code uses it.
package storage;

import android.content.Context;

public final class LocaleStore {
    public static String readLanguageTags(Context context) {
        // Always throws, whereas AppCompat's readLocales returns the locale tags it stored.
        throw new UnsupportedOperationException();
    }
}
