/*
 * Ignores whatever value it is given and always passes the Uri array fixed at construction to the
 * wrapped ValueCallback.
 */
package app.listeners;

import android.net.Uri;
import android.webkit.ValueCallback;

public final class FileChooserCallback implements ValueCallback {
    public final ValueCallback callback;
    public final Uri[] uris;

    public FileChooserCallback(ValueCallback callback, Uri[] uris) {
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public final void onReceiveValue(Object value) {
        callback.onReceiveValue(uris);
    }
}
