// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setUserProperty(String name, String value) {
        standin.Recorded.add("Firebase.setUserProperty " + name + "=" + value);
    }

    public void logEvent(String eventName, Bundle params) {
        standin.Recorded.add("Firebase.logEvent " + eventName + (params == null ? "" : " " + params.keySet()));
    }

    public void setUserId(String userId) {
        standin.Recorded.add("Firebase.setUserId " + userId);
    }
}
