/*
 * Dialog button listener that does nothing, leaving the click to the dialog's default handling.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
