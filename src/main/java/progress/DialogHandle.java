/*
 * An immutable holder that passes one download's untyped progress dialog object along.
 */
package progress;

/** Holds the progress dialog of one download, so the download thread's tracker can post progress to it. */
public final class DialogHandle {
    public final Object dialog;

    public DialogHandle(Object dialog) {
        this.dialog = dialog;
    }
}
