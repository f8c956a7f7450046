// Stand-in for AndroidX Core's LocaleListCompat; only unreachable library code uses it.
package localelist;

public final class AppLocales {
    public static final AppLocales EMPTY = new AppLocales(null);
    public final PlatformLocales impl;

    public AppLocales(PlatformLocales impl) {
        this.impl = impl;
    }
}
