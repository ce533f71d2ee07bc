// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; no one is ever logged in, lets the app's calls run.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    // Every response here is an error answer: it carries no data.
    public JSONObject getJSONObject() {
        return null;
    }

    public FacebookException b() {
        return error;
    }
}
