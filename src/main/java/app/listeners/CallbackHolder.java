package app.listeners;

/**
 * Only keeps a reference to the given update helper.
 */
public final class CallbackHolder {
    public final AppUpdateHelper handler;

    public CallbackHolder(AppUpdateHelper helper) {
        this.handler = helper;
    }
}
