// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class o_2 {
    public static void a(Application application) {
    }

    public static o_2 g(Context context) {
        return new o_2();
    }

    public static void h(String registrationId) {
        standin.Recorded.add("Facebook.setPushNotificationsRegistrationId " + registrationId);
    }

    public void f(Bundle payload, String action) {
    }

    public void c(String eventName) {
        standin.Recorded.add("Facebook.logEvent " + eventName);
    }

    public void d(String eventName, double valueToSum) {
    }
}
