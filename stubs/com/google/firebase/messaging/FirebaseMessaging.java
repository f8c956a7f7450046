// Stand-in for Firebase's FirebaseMessaging, reduced to the instance and its push-token task.
package com.google.firebase.messaging;

import java.security.SecureRandom;
import java.util.Base64;

import tasks.PendingTask;
import tasks.TaskSource;

public final class FirebaseMessaging {
    /** The push token of this install, issued on the first request (null before). */
    public static String m;
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** getToken(): completes on a messaging thread with this install's token. */
    public PendingTask d() {
        TaskSource source = new TaskSource();
        Thread thread = new Thread(() -> source.setResult(token()), "firebase-messaging");
        thread.setDaemon(true);
        thread.start();
        return source.task;
    }

    private static synchronized String token() {
        if (m == null) {
            // Makes a random local token that never fails; the real getToken asks the Firebase
            // servers and can fail.
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            m = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return m;
    }
}
