// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    // Never made here: no login succeeds.
    public AccessToken a() {
        return null;
    }
}
