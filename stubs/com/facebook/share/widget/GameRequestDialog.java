// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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

    // No dialog can be shown here: answered on the main thread as if the user closed it.
    public static void show(Activity activity, GameRequestContent content) {
        GameRequestDialog dialog = last;
        if (dialog != null && dialog.callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> dialog.callback.onCancel());
        }
    }
}
