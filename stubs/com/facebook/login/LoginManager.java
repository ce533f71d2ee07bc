// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GivenAccount;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    // No login screen here: with an account given, answered on the main thread as a login with
    // its token; without one, as if the user closed the screen.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            if (GivenAccount.userId != null) {
                AccessToken token = new AccessToken(GivenAccount.token, GivenAccount.userId);
                AccessToken.setCurrentAccessToken(token);
                new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(new LoginResult(token)));
            } else {
                new Handler(Looper.getMainLooper()).post(() -> target.onCancel());
            }
        }
    }

    // The token is gone.
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
