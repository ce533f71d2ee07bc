// Stand-in for the Datadog SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package com.datadog.android;

import android.content.Context;

import com.datadog.android.core.configuration.Configuration;
import com.datadog.android.core.configuration.Credentials;
import com.datadog.android.privacy.TrackingConsent;

import java.util.Map;

public class Datadog {
    public static void initialize(Context context, Credentials credentials, Configuration configuration, TrackingConsent trackingConsent) {
    }

    public static void setUserInfo(String id, String name, String email, Map<String, ?> extraInfo) {
    }
}
