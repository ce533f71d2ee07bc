// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GivenAccount;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static class Result {
    }

    // The app registers its callback on a dialog it builds but shows through the static show, so
    // show answers the callback of the last dialog built.
    private static GameRequestDialog last;

    public GameRequestDialog(Activity activity) {
        last = this;
    }

    // No dialog is shown here: signed in, the request goes to the given friends (recorded) and
    // succeeds; without a sign-in it is answered as if the user closed the dialog.
    public static void show(Activity activity, GameRequestContent content) {
        GameRequestDialog dialog = last;
        boolean signedIn = AccessToken.getCurrentAccessToken() != null;
        if (signedIn) {
            GivenAccount.requestsSent.add(new String[] {content.title, content.message});
        }
        if (dialog != null && dialog.callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (signedIn) {
                    dialog.callback.onSuccess(new Result());
                } else {
                    dialog.callback.onCancel();
                }
            });
        }
    }
}
