// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook;

public abstract class ProfileTracker {
    // The profile never changes here, so the tracker never calls back.
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void c() {
    }
}
