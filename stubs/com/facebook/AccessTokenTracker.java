// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

public abstract class AccessTokenTracker {
    // The token changes only by a login or logout, which the login callback and the app see; the
    // tracker never calls back.
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }
}
