// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The token of the last login (none before a login and after a logout). */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    // A token of this stand-in stays valid until the logout.
    public boolean isExpired() {
        return false;
    }
}
