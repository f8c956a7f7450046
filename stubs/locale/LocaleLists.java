// Stand-in for AppCompat's LocaleList helper (forLanguageTags); only unreachable library code uses it.
package locale;

import android.os.LocaleList;

public final class LocaleLists {
    public static LocaleList forLanguageTags(String tags) {
        throw new UnsupportedOperationException();
    }
}
