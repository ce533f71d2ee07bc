// Stand-in for Google Play services (device services): not rebuilt; lets the app's calls run.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
