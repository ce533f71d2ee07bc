// Stand-in for Google Play services (device services): not rebuilt; lets the app's calls run.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
