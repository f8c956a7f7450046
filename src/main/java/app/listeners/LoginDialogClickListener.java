/*
 * Handles a login dialog button: mode 0 closes MainActivity, and any other mode loads the portal
 * login page in the activity's WebView.
 */
package app.listeners;

import android.content.DialogInterface;

import net.galretro.encp.MainActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public LoginDialogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                this.activity.finish();
                return;
            }
            default:
                this.activity.webView.loadUrl("https://portal.example/login?portal=app");
        }
    }
}
