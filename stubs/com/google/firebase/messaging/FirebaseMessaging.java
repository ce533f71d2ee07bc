// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    // The registration token the push service last handed to the app's service (onNewToken).
    String token;

    // Without a token from the push service the request fails at once.
    public Task<String> getToken() {
        if (token == null) {
            return new Task<>(null, new IOException("no push service"));
        }
        return new Task<>(token, null);
    }
}
