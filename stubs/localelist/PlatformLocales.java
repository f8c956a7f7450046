// Stand-in for AndroidX Core's LocaleListPlatformWrapper; only unreachable library code uses it.
package localelist;

import android.os.LocaleList;

public final class PlatformLocales {
    public final LocaleList list;

    public PlatformLocales(LocaleList list) {
        this.list = list;
    }
}
