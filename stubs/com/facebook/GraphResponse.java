// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookException error;
    private final JSONObject object;

    GraphResponse(FacebookException error) {
        this.error = error;
        this.object = null;
    }

    GraphResponse(JSONObject object) {
        this.error = null;
        this.object = object;
    }

    // the answer's data (none for an error answer)
    public JSONObject getJSONObject() {
        return object;
    }

    public FacebookException getError() {
        return error;
    }
}
