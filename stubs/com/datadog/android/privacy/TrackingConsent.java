// Stand-in for the Datadog SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package com.datadog.android.privacy;

public enum TrackingConsent {
    GRANTED
}
