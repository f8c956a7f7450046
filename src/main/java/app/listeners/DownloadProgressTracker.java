/*
 * Lets download code on a worker thread report progress and notice cancellation through a tracker
 * stored per thread in current. bindConnection records the open connection and sends a first
 * progress report, reportProgress throws InterruptedIOException once the thread is interrupted or
 * the tracker is cancelled and otherwise throttles UI updates, and release drops the tracker. On a
 * thread with no tracker, the calls only check for interruption.
 */
package app.listeners;

import android.os.SystemClock;

import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

import progress.DialogHandle;

public final class DownloadProgressTracker {
    public static final ThreadLocal current = new ThreadLocal<>();
    /**
     * Volatile, so a cancel or connection change made on another thread is seen by the download
     * thread.
     */
    public volatile boolean cancelled;
    public volatile HttpURLConnection connection;
    public final DialogHandle owner;

    public DownloadProgressTracker(DialogHandle owner) {
        this.owner = owner;
    }

    public static void bindConnection(HttpURLConnection connection) throws InterruptedIOException {
        DownloadProgressTracker tracker = (DownloadProgressTracker) current.get();
        if (tracker != null) {
            tracker.connection = connection;
            // Starts with zero bytes and a total of -1 before any length is known.
            reportProgress(0L, -1L);
        }
    }

    // Throws when the download was cancelled; otherwise posts progress at most every 200 ms.
    public static void reportProgress(long downloaded, long total) throws InterruptedIOException {
        DownloadProgressTracker tracker = (DownloadProgressTracker) current.get();
        if (Thread.currentThread().isInterrupted() || tracker != null && tracker.cancelled) {
            throw new InterruptedIOException("download_cancelled");
        }
        if (tracker != null) {
            DownloadProgressDialog dialog = (DownloadProgressDialog) tracker.owner.dialog;
            long now = SystemClock.elapsedRealtime();
            // lastProgress lives on the dialog; with lastProgress 1000, a report at 1150 is
            // skipped and one at 1200 is posted.
            if (now - dialog.lastProgress >= 200L) {
                dialog.lastProgress = now;
                dialog.handler.post(new ProgressUpdater(dialog, total, downloaded, 0));
            }
        }
    }

    public static void release() {
        DownloadProgressTracker tracker = (DownloadProgressTracker) current.get();
        if (tracker != null) {
            tracker.connection = null;
        }
        // Removing the entry keeps a reused pool thread from carrying this tracker into its next
        // task.
        current.remove();
    }
}
