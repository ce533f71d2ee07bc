// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook.share.model;

public final class GameRequestContent {
    public final String title;
    public final String message;

    private GameRequestContent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public static class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(title, message);
        }
    }
}
