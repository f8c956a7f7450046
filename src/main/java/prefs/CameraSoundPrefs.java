/*
 * Reads and writes a per-user shutter sound flag in one private preferences file keyed by the user
 * id, so a user with no stored value reads as enabled.
 */
package prefs;

import android.content.Context;

/** Shutter sound on or off, kept per signed-in user (the token's sub). On by default. */
public final class CameraSoundPrefs {
    public static boolean isShutterSoundEnabled(Context context, String userId) {
        return context.getSharedPreferences("encp_camera_sound", Context.MODE_PRIVATE).getBoolean(userId, true);
    }

    public static void setShutterSoundEnabled(Context context, String userId, boolean enabled) {
        // apply() saves in the background, though reads see the new value at once.
        context.getSharedPreferences("encp_camera_sound", Context.MODE_PRIVATE).edit().putBoolean(userId, enabled).apply();
    }
}
