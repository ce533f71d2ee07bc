// Stand-in for Google Play services (device services): not rebuilt; lets the app's calls run.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
