// Stand-in for React Native's Promise (the JS promise a @ReactMethod settles): records the first resolve or reject.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Promise {
    private final CountDownLatch settled = new CountDownLatch(1);
    public volatile boolean resolved;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    /**
     * Keeps the value here for a reader to check; React Native's promise passes it to the waiting
     * JS caller instead.
     */
    public synchronized void resolve(Object value) {
        if (settled.getCount() == 0) return;
        this.value = value;
        this.resolved = true;
        settled.countDown();
    }

    public synchronized void reject(String code, String message) {
        if (settled.getCount() == 0) return;
        this.code = code;
        this.message = message;
        settled.countDown();
    }

    /** Waits up to timeoutMillis for the promise to settle; true when it did. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return settled.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
