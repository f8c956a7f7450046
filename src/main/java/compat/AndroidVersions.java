package compat;

public final class AndroidVersions {
    /** The User-Agent suffix naming the Android API level, e.g. " (Android SDK 35)". */
    public static String describe(int sdk) {
        return " (Android SDK " + sdk + ")";
    }
}
