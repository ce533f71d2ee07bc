// Stand-in for the SafeDK SDK (ad-SDK instrumentation): not rebuilt; lets the app's calls run.
package com.safedk.android.utils;

public class Logger {
    private Logger() {
    }

    public static void d(String message) {
    }
}
