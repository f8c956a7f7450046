/*
 * Keeps one AppUpdateHelper reference, set at construction, for callback code to use.
 */
package app.listeners;

public final class CallbackHolder {
    public final AppUpdateHelper helper;

    public CallbackHolder(AppUpdateHelper helper) {
        this.helper = helper;
    }
}
