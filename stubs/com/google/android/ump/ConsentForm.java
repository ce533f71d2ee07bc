// Stand-in for the Google UMP SDK (consent service): not rebuilt; no consent form is needed here, lets the app's calls run.
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
