/*
 * Builds and at once shows a progress dialog for a document download: a padded vertical layout
 * holding a status message and a horizontal progress bar. It creates the DownloadProgressTracker
 * with a handle back to this dialog, and it wires the Batalkan button and dialog cancellation to
 * listeners. UI updates go through a main-looper handler, so callers on other threads post work
 * instead of touching views.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


public final class DownloadProgressDialog {
    public final Activity activity;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final DownloadProgressTracker controller;
    public final Handler handler;
    public final AlertDialog dialog;
    public long lastProgress;
    public boolean cancelled;

    public DownloadProgressDialog(Activity activity, String title) {
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels: density 2.0 gives 48 px of padding and a 96 px bar height.
        int dp24 = Math.round(activity.getResources().getDisplayMetrics().density * 24.0f);
        content.setPadding(dp24, dp24, dp24, dp24);
        this.messageView = new TextView(activity);
        this.messageView.setText("Menyiapkan dokumen…");
        // Lets screen readers announce message changes without interrupting the user.
        this.messageView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        content.addView(this.messageView);
        this.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar.setIndeterminate(true);
        content.addView(this.progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp24 * 2));
        this.controller = new DownloadProgressTracker(new progress.DialogHandle(this));
        this.dialog = new AlertDialog.Builder(activity).setTitle(title).setView(content).setNegativeButton("Batalkan", new DialogClickListener(0, this)).create();
        // Outside touches cannot dismiss the dialog, but the back key still cancels it and reaches
        // DownloadCancelListener.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnCancelListener(new DownloadCancelListener(this));
        this.dialog.show();
    }

    public final void refreshUi() {
        MainThreadTask task = new MainThreadTask(24, this);
        this.handler.post(task);
    }

    /**
     * Both tasks go to the same handler, so the refresh task runs before the status task.
     */
    public final void runWithStatus(String status, Runnable runnable) {
        refreshUi();
        E.MultiTask statusTask = new E.MultiTask(this, status, runnable, 12);
        this.handler.post(statusTask);
    }
}
