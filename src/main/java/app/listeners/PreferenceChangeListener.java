/*
 * Reacts to shared-preference changes for two activities, picking the behaviour by kind. Kinds 0
 * and 1 watch the main screen's session and token keys and post a MainActivityAction to its UI
 * thread. Any other kind watches the session key for the camera screen and posts a GpsCameraTask
 * to its handler when the session version has changed.
 */
package app.listeners;

import android.content.SharedPreferences;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final b.h host;

    public PreferenceChangeListener(b.h host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch(this.kind) {
            case 0:
            {
                MainActivity main = (MainActivity)this.host;
                // The session was removed: lock the web app
                if ("session_id".equals(key) && !preferences.contains("session_id")) {
                    // Only a removal triggers this; writing a new session_id does not.
                    main.runOnUiThread(new MainActivityAction(main, 1));
                }

                return;
            }
            case 1:
            {
                MainActivity main = (MainActivity)this.host;
                if ("token".equals(key)) {
                    // Any change to token, including its removal, triggers action 3.
                    main.runOnUiThread(new MainActivityAction(main, 3));
                }

                return;
            }
            default:
            {
                NativeGpsCameraActivity camera = (NativeGpsCameraActivity)this.host;
                // Acts only while sessionStore is set and the stored session version differs from
                // the one this camera screen recorded.
                if ("session_id".equals(key) && camera.sessionStore != null && SessionStore.getSessionVersion() != camera.sessionVersion) {
                    camera.mainHandler.post(new GpsCameraTask(camera, 4));
                }

            }
        }
    }
}
