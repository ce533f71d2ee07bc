// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in is given: the account a login signs in with (none: the login is answered as
 * cancelled), its friends, and what it records of the app's calls (the game requests sent).
 */
public final class GivenAccount {
    public static volatile String userId;
    public static volatile String name;
    public static volatile String token;
    /** Friends as {id, name}. */
    public static final List<String[]> friends = new ArrayList<>();
    /** Game requests (invites) shown to the signed-in user: {title, message}. */
    public static final List<String[]> requestsSent = new ArrayList<>();

    private GivenAccount() {
    }

    public static synchronized void give(String userId, String name, String token, String[]... friendList) {
        GivenAccount.userId = userId;
        GivenAccount.name = name;
        GivenAccount.token = token;
        friends.clear();
        for (String[] friend : friendList) {
            friends.add(friend);
        }
        requestsSent.clear();
        AccessToken.setCurrentAccessToken(null);
    }
}
