// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

public class FacebookException extends RuntimeException {
    FacebookException(String message) {
        super(message);
    }
}
