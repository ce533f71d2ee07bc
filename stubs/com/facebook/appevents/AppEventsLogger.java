// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        standin.Recorded.add("Facebook.setPushNotificationsRegistrationId " + registrationId);
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
    }

    public void logEvent(String eventName) {
        standin.Recorded.add("Facebook.logEvent " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
    }
}
