// Stand-in for the OneSignal SDK (push service): not rebuilt; lets the app's calls run.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static void setExternalUserId(String externalUserId) {
    }
}
