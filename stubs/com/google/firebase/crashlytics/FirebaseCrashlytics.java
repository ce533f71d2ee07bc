// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        standin.Recorded.add("Crashlytics.log " + message);
    }

    public void setCustomKey(String key, String value) {
        standin.Recorded.add("Crashlytics.setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        standin.Recorded.add("Crashlytics.setCustomKey " + key + "=" + value);
    }

    public void setUserId(String userId) {
        standin.Recorded.add("Crashlytics.setUserId " + userId);
    }
}
