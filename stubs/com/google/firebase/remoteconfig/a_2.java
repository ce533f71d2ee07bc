// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.remoteconfig;

public class a_2 extends FirebaseRemoteConfig {
    private static final a_2 instance = new a_2();

    public static a_2 k() {
        return instance;
    }
}
