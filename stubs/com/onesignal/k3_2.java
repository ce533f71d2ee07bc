// Stand-in for the OneSignal SDK (push service): not rebuilt; lets the app's calls run.
package com.onesignal;

import android.content.Context;

public class k3_2 {
    public static void J0(Context context) {
    }

    public static void z1(String appId) {
    }

    public static void A1(String externalUserId) {
    }
}
