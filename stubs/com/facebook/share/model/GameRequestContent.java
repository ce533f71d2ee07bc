// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook.share.model;

public final class GameRequestContent {
    private GameRequestContent() {
    }

    public static class Builder {
        public Builder l(String title) {
            return this;
        }

        public Builder k(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
