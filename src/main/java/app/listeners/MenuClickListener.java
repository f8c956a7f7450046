/*
 * Handles two kinds of menu button click, chosen by kind. Kind 0 serves the main web screen. A
 * signed-out user gets a sign-in prompt in the saved language. For a signed-in user, the path in
 * the payload entry is loaded in the web view, or the page is reloaded if it is already shown. Any
 * other kind asks the camera screen to confirm a reset and passes along the settings dialog so it
 * can be closed afterwards.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.Map;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeGpsCameraActivity;
import net.galretro.encp.R;

public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final b.h host;
    public final Object payload;

    public MenuClickListener(b.h host, Object payload, int kind) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // This is the default cancel label, replaced below for Chinese or English.
        String cancelLabel = "Batal";
        switch(kind) {
            case 0:
            {
                MainActivity main = (MainActivity)host;
                Map.Entry entry = (Map.Entry)payload;
                if (!main.signedIn) {
                    // Language falls back to "id" when unset, and any value other than "en" or
                    // "zh" also gets the default texts.
                    String language = main.getSharedPreferences("encp_preferences", Context.MODE_PRIVATE).getString("language", "id");
                    boolean english = "en".equals(language);
                    boolean chinese = "zh".equals(language);
                    AlertDialog.Builder builder = (new AlertDialog.Builder(main)).setTitle(chinese ? "\u8bf7\u5148\u767b\u5f55" : (english ? "Please sign in" : "Silakan login dahulu")).setMessage(chinese ? "\u767b\u5f55\u8d26\u53f7\u4ee5\u4f7f\u7528\u6b64\u83dc\u5355\u3002" : (english ? "Sign in to your account to use this menu." : "Masuk ke akun Anda untuk menggunakan menu ini.")).setPositiveButton(chinese ? "\u767b\u5f55" : (english ? "Sign in" : "Login"), new LoginDialogClickListener(main, 1));
                    if (chinese) {
                        cancelLabel = "\u53d6\u6d88";
                    } else if (english) {
                        cancelLabel = "Cancel";
                    }

                    builder.setNegativeButton(cancelLabel, null).show();
                } else {
                    // The entry key is a tab id and its value is the path appended to the base
                    // address.
                    String url = "https://portal.example" + (((Integer)entry.getKey()).intValue() == R.id.tab_home && !main.signedIn ? "/welcome" : (String)entry.getValue());
                    // Comparing against the current URL makes a repeat tap refresh the page
                    // instead of loading it again.
                    if (url.equals(main.webView.getUrl())) {
                        main.webView.reload();
                    } else {
                        main.webView.loadUrl(url);
                    }
                }
                return;
            }
            default:
            {
                NativeGpsCameraActivity camera = (NativeGpsCameraActivity)host;
                AlertDialog settingsDialog = (AlertDialog)payload;
                (new AlertDialog.Builder(camera)).setTitle("Atur ulang kamera?").setMessage("Zoom 1\u00d7, timer dan flash mati, mikrofon aktif, video HD, identitas tampil, volume untuk jepret. Foto dan video tetap tersimpan.").setNegativeButton("Batal", null).setPositiveButton("Atur ulang", new CameraResetConfirmListener(camera, settingsDialog)).show();
            }
        }
    }
}
