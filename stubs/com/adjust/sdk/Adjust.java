// Stand-in for the Adjust SDK (attribution service): not rebuilt; lets the app's calls run.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

public class Adjust {
    // The configuration of the last onCreate: the attribution listener the service would call.
    public static AdjustConfig config;

    public static void onCreate(AdjustConfig config) {
        Adjust.config = config;
    }

    public static void trackEvent(AdjustEvent event) {
        standin.Recorded.add("Adjust.trackEvent " + event.token);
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
        standin.Recorded.add("Adjust.setPushToken " + token);
    }
}
