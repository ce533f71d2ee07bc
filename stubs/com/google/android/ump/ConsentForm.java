// Stand-in for the Google UMP SDK (consent service): not rebuilt; a form stays open until closeForm, lets the app's calls run.
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
