// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook;

public class AccessToken {
    // No sign-in here: there is never a current token, so the getters below are never reached.
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String F() {
        return null;
    }

    public String E() {
        return null;
    }

    public boolean G() {
        return true;
    }
}
