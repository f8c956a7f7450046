/*
 * Styles an AlertDialog when it is shown, using the activity's layout size, and takes over the
 * neutral button's clicks.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import net.galretro.encp.NativeGpsCameraActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final NativeGpsCameraActivity activity;
    public final AlertDialog dialog;

    public DialogShowListener(NativeGpsCameraActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Window and buttons exist only once the dialog is shown, which is why styling happens in
        // onShow.
        dialog.getWindow().setBackgroundDrawable(this.activity.roundedBackground(-16314085, 24.0f));
        // Width is the root width less 24dp, capped at 560dp; height is 88% of the root height
        // minus the top and bottom margins. Example: a 1000px root at 3px per dp gives min(1000 −
        // 72, 1680) = 928px.
        dialog.getWindow().setLayout(Math.min(this.activity.rootLayout.getWidth() - this.activity.dpToPx(24.0f), this.activity.dpToPx(560.0f)), Math.round((this.activity.rootLayout.getHeight() - this.activity.marginTop - this.activity.marginBottom) * 0.88f));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(-14629005);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setMinHeight(this.activity.dpToPx(48.0f));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setMinHeight(this.activity.dpToPx(48.0f));
        // Setting the button's own listener after show replaces the dialog's click handling, so
        // this button does not dismiss the dialog on its own.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new MenuClickListener(this.activity, dialog, 1));
    }
}
