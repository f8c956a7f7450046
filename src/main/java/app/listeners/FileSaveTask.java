/*
 * Copies a temporary file into a document Uri on whatever thread runs it, then reports success or
 * failure to MainActivity's UI thread through a SaveResultToast. The four kind branches run the
 * same copy and differ only in the SaveResultToast kind they pass: kind 0 gives 3, 1 gives 1, 2
 * gives 0, and any other value gives 2. The copy stops when the activity's session id no longer
 * matches the one captured at construction, and the temporary file is deleted in every outcome.
 */
package app.listeners;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.galretro.encp.MainActivity;

public final class FileSaveTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final File file;
    public final Uri uri;
    /**
     * Captured at construction and compared with MainActivity.getSessionId before each chunk is
     * written; a null here makes that comparison throw NullPointerException, which the catch turns
     * into a failed save.
     */
    public final String sessionId;

    public FileSaveTask(MainActivity activity, File file, Uri uri, String sessionId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.file = file;
        this.uri = uri;
        this.sessionId = sessionId;
    }

    // Copies the temporary file into the document; on failure the document is deleted.
    // The result counts as saved only once the document is flushed and closed.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                boolean saved = false;
                // A missing or unreadable file fails in the FileInputStream constructor and takes
                // the same path as any other failure, so the document is deleted. Mode "wt" asks
                // for existing document content to be truncated, and the streams close in reverse
                // order, output first.
                try (InputStream input = new FileInputStream(this.file);
                        OutputStream output = this.activity.getContentResolver().openOutputStream(this.uri, "wt")) {
                    // openOutputStream can return null, so that case is turned into an IOException
                    // and follows the same delete-and-report path as other failures.
                    if (output == null) {
                        throw new IOException("save_unavailable");
                    }
                    byte[] buffer = new byte[8192];
                    while (true) {
                        // Example: a 20000-byte file reads as 8192, 8192 and 3616 bytes, then -1,
                        // so the session is checked three times. An empty file reads -1 at once,
                        // never checks the session, and still counts as saved.
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        // Checked after the read but before the write, so no chunk is written once
                        // the session differs; a null from getSessionId also stops the copy.
                        if (!this.sessionId.equals(this.activity.getSessionId())) {
                            throw new IOException("session_changed");
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                    try {
                        // The partly written document is removed; if that deletion also throws,
                        // the error is swallowed so the result is still reported.
                        DocumentsContract.deleteDocument(this.activity.getContentResolver(), this.uri);
                    } catch (Exception ignored) {
                    }
                } finally {
                    // Runs after both streams close, whether or not the copy succeeded, so the
                    // temporary file does not outlive this task; the boolean from delete is
                    // ignored.
                    this.file.delete();
                }
                // Posted only after cleanup, so by the time the toast runs the temporary file is
                // already gone.
                this.activity.runOnUiThread(new SaveResultToast(3, this.activity, saved));
                return;
            }
            case 1: {
                boolean saved = false;
                try (InputStream input = new FileInputStream(this.file);
                        OutputStream output = this.activity.getContentResolver().openOutputStream(this.uri, "wt")) {
                    if (output == null) {
                        throw new IOException("save_unavailable");
                    }
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        if (!this.sessionId.equals(this.activity.getSessionId())) {
                            throw new IOException("session_changed");
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                    try {
                        DocumentsContract.deleteDocument(this.activity.getContentResolver(), this.uri);
                    } catch (Exception ignored) {
                    }
                } finally {
                    this.file.delete();
                }
                this.activity.runOnUiThread(new SaveResultToast(1, this.activity, saved));
                return;
            }
            case 2: {
                boolean saved = false;
                try (InputStream input = new FileInputStream(this.file);
                        OutputStream output = this.activity.getContentResolver().openOutputStream(this.uri, "wt")) {
                    if (output == null) {
                        throw new IOException("save_unavailable");
                    }
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        if (!this.sessionId.equals(this.activity.getSessionId())) {
                            throw new IOException("session_changed");
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                    try {
                        DocumentsContract.deleteDocument(this.activity.getContentResolver(), this.uri);
                    } catch (Exception ignored) {
                    }
                } finally {
                    this.file.delete();
                }
                this.activity.runOnUiThread(new SaveResultToast(0, this.activity, saved));
                return;
            }
            default: {
                boolean saved = false;
                try (InputStream input = new FileInputStream(this.file);
                        OutputStream output = this.activity.getContentResolver().openOutputStream(this.uri, "wt")) {
                    if (output == null) {
                        throw new IOException("save_unavailable");
                    }
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        if (!this.sessionId.equals(this.activity.getSessionId())) {
                            throw new IOException("session_changed");
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                    try {
                        DocumentsContract.deleteDocument(this.activity.getContentResolver(), this.uri);
                    } catch (Exception ignored) {
                    }
                } finally {
                    this.file.delete();
                }
                this.activity.runOnUiThread(new SaveResultToast(2, this.activity, saved));
                return;
            }
        }
    }
}
