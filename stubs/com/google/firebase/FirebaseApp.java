// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    // The application context, which the remote-config stand-in reads its defaults resource with.
    public static Context context;

    public static void initializeApp(Context context) {
        FirebaseApp.context = context;
    }
}
