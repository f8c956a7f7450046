/*
 * Handles a login token sent back by the web login: it starts a new session epoch, unlocks the web
 * app and stores the token, then confirms the save.
 */
package app.listeners;

import android.widget.Toast;

import java.util.function.Consumer;

import net.galretro.encp.MainActivity;

public final class LoginSaveConsumer implements Consumer {
    public final MainActivity activity;

    public LoginSaveConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object value) {
        String token = (String) value;
        // The epoch is increased before the token is stored, so work tagged with the old epoch can
        // tell it is out of date.
        activity.sessionEpoch++;
        activity.webAppLocked = false;
        activity.sessionStore.storeAccessToken(token);
        // hasToken is checked right after storing, to confirm the token was saved; only then is
        // the renewal queued with MainActivityAction mode 2, otherwise a toast asks the user to
        // retry.
        if (!activity.sessionStore.hasToken()) {
            Toast.makeText(activity, "Sesi login gagal disimpan. Silakan coba lagi.", Toast.LENGTH_LONG).show();
        } else {
            activity.sessionStore.enqueueRenewal(new MainActivityAction(activity, 2));
        }
    }
}
