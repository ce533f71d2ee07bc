// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.remoteconfig;

// One remote-config value.
public class FirebaseRemoteConfigValue {
    private final String value;

    public FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
