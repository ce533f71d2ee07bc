// Stand-in for the Helpshift SDK (customer support service): not rebuilt; lets the app's calls run.
package com.helpshift;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

public class Helpshift {
    public static void install(Application application, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException, HelpshiftInstallException {
    }

    public static void handlePush(Map<String, String> pushData) {
        standin.Recorded.add("Helpshift.handlePush " + pushData);
    }

    public static void registerPushToken(String pushToken) {
        standin.Recorded.add("Helpshift.registerPushToken " + pushToken);
    }

    // The conversation the app opened, with the data it handed over.
    public static Map<String, Object> conversation;

    public static void showConversation(Activity activity, Map<String, Object> config) {
        conversation = config;
        standin.Recorded.add("Helpshift.showConversation");
    }
}
