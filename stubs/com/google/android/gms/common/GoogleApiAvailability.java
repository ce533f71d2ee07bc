// Stand-in for Google Play services (device services): not rebuilt; lets the app's calls run.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    // Reported as present, so the app runs its push-token, advertising-id and remote-config steps
    // against the stand-ins.
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
