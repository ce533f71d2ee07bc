// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        // No sign-in or dialog activity is ever started, so no result arrives for the manager.
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> { };
        }
    }
}
