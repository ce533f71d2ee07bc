// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The app reaches remote config under two names, FirebaseRemoteConfig and a_2; both give the same
 * one instance. No remote value exists here: every key reads as the empty string, and the defaults
 * resource is not read (it holds no key).
 */
public class FirebaseRemoteConfig {
    FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return a_2.k();
    }

    public void u(v8.j_2 settings) {
    }

    public void w(int defaultsResource) {
    }

    // Answers at once that nothing new was activated.
    public Task<Boolean> i() {
        return new Task<>(false, null);
    }

    public Map<String, v8.k_2> j() {
        return new HashMap<>();
    }

    public String m(String key) {
        return "";
    }
}
