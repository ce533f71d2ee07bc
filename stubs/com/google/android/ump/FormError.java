// Stand-in for the Google UMP SDK (consent service): not rebuilt; a form stays open until closeForm, lets the app's calls run.
package com.google.android.ump;

public class FormError {
    // Never made here: every form call ends without an error.
    public String getMessage() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }
}
