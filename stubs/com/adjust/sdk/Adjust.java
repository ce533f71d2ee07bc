// Stand-in for the Adjust SDK (attribution service): not rebuilt; lets the app's calls run.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

public class Adjust {
    public static void onCreate(AdjustConfig config) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void appWillOpenUrl(Uri url, Context context) {
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void setPushToken(String token, Context context) {
    }
}
