// Stand-in for Firebase's FirebaseMessagingService (push service base): unpacks the push intent and calls the two callbacks the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import f5.r_2;

/**
 * The push service starts this service through its MESSAGING_EVENT filter: a NEW_TOKEN intent carries the new
 * token in "token" and goes to d(token); any other intent is a message whose extras are the push bundle, handed
 * to c(message). The service then stops itself, as Firebase does.
 */
public abstract class FirebaseMessagingService extends Service {
    /** onNewToken. */
    public void d(String token) {
    }

    /** onMessageReceived. */
    public void c(r_2 message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every action but NEW_TOKEN counts as a message here, and both callbacks run on the main
        // thread; Firebase handles only its receive actions and calls them off the main thread.
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                d(intent.getStringExtra("token"));
            } else {
                Bundle extras = intent.getExtras();
                c(new r_2(extras == null ? new Bundle() : extras));
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
