// Stand-in for the SafeDK SDK (ad-SDK instrumentation): not rebuilt; lets the app's calls run.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
