// Stand-in for the Google UMP SDK (consent service): not rebuilt; a form stays open until closeForm, lets the app's calls run.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    // The form on screen: it stays open until the user (a test) answers it through closeForm.
    public static ConsentForm.OnConsentFormDismissedListener openForm;

    // The form is shown only when consent is required; otherwise the listener is told at once
    // that the form closed without error.
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentInformation.consentStatus == 2) {
            standin.Recorded.add("UMP.showConsentForm");
            openForm = listener;
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        standin.Recorded.add("UMP.showPrivacyOptionsForm");
        openForm = listener;
    }

    /** The user closes the open form (after the answer is stored where UMP stores it). */
    public static void closeForm() {
        ConsentForm.OnConsentFormDismissedListener listener = openForm;
        openForm = null;
        listener.onConsentFormDismissed(null);
    }
}
