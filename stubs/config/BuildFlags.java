// Stand-in for the app's generated BuildConfig, reduced to IS_NEW_ARCHITECTURE_ENABLED.
package config;

public final class BuildFlags {
    /**
     * Fixed to true here; the generated BuildConfig follows the build setting.
     */
    public static final boolean newArchEnabled = true;
}
