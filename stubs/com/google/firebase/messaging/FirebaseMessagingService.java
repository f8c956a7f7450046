// Stand-in for Firebase's FirebaseMessagingService (push service base), reduced to the two callbacks the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import f5.r_2;

/**
 * The sender (a test or the start) delivers a new token with d(token) and a message with
 * c(message), as Firebase does on its own thread.
 */
public abstract class FirebaseMessagingService extends Service {
    /** onNewToken. */
    public void d(String token) {
    }

    /** onMessageReceived. */
    public void c(r_2 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
