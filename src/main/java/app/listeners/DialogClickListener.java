/*
 * One dialog-button listener whose action is chosen by kind. Kind 0 cancels the download behind a
 * progress dialog, and any other kind runs target as a Runnable. target must have the type its
 * kind casts to. The which argument is ignored, so the same action runs whichever button the
 * listener is attached to.
 */
package app.listeners;

import android.content.DialogInterface;

import java.net.HttpURLConnection;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                {
                    // The flag is set before disconnecting. A blocked read then fails, and the
                    // next reportProgress throws.
                    DownloadProgressTracker tracker = ((DownloadProgressDialog) target).controller;
                    tracker.cancelled = true;
                    HttpURLConnection connection = tracker.connection;
                    // The connection is null until the tracker opens one, and then only the flag
                    // is set.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return;
                }
            // Any other kind simply runs the target as a Runnable when clicked.
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
