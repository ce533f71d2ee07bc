// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.crashlytics;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void c(String message) {
        standin.Recorded.add("Crashlytics.log " + message);
    }

    public void d(String key, String value) {
        standin.Recorded.add("Crashlytics.setCustomKey " + key + "=" + value);
    }

    public void e(String key, boolean value) {
        standin.Recorded.add("Crashlytics.setCustomKey " + key + "=" + value);
    }

    public void f(String userId) {
        standin.Recorded.add("Crashlytics.setUserId " + userId);
    }
}
