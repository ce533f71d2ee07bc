// Stand-in for the Adjust SDK (attribution service): not rebuilt; lets the app's calls run.
package com.adjust.sdk;

import android.content.Context;

/**
 * Keeps only the attribution listener; the constructor and the other setters ignore their
 * arguments, unlike the SDK, which stores them.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setEventBufferingEnabled(boolean enabled) {
    }

    public OnAttributionChangedListener attributionListener;

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    }
}
