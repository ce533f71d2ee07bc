// Stand-in for the Google UMP SDK (consent service): not rebuilt; a form stays open until closeForm, lets the app's calls run.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
