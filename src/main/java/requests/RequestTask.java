/*
 * Wraps one JS request as a Runnable so it can be held and run later; run() passes the stored
 * module, promise, method, path and body unchanged to ENCPNativeModule.bridgeRequest, which
 * settles the promise.
 */
package requests;

import com.facebook.react.bridge.Promise;

import net.galretro.encp.ENCPNativeModule;

/** A checked JS request(), run once the session is ready. */
public final class RequestTask implements Runnable {
    public final ENCPNativeModule module;
    public final Promise promise;
    public final String method;
    public final String path;
    public final String jsonBody;

    public RequestTask(ENCPNativeModule module, Promise promise, String method, String path, String jsonBody) {
        this.module = module;
        this.promise = promise;
        this.method = method;
        this.path = path;
        this.jsonBody = jsonBody;
    }

    @Override
    public void run() {
        ENCPNativeModule.bridgeRequest(module, promise, method, path, jsonBody);
    }
}
