// Stand-in for the Facebook SDK (sign-in and social service): not rebuilt; answers from the account it is given (GivenAccount), lets the app's calls run.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" and "my friends" requests are answered from the given account while its token is the
 * current one; every other request, and any request without it, with an error response. Answers
 * come on the main thread as the real ones do.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private interface Answer {
        JSONObject get() throws JSONException;
    }

    private final Callback callback;
    private final AccessToken token;
    private final Answer answer;

    private GraphRequest(AccessToken token, Answer answer, Callback callback) {
        this.token = token;
        this.answer = answer;
        this.callback = callback;
    }

    /**
     * One user as the Graph API gives it for the app's field list; the picture address is on the
     * host the app's leaderboard setting names (LEADERBOARD_DL_Path), which has no pictures.
     */
    private static JSONObject user(String id, String name) throws JSONException {
        int space = name.indexOf(' ');
        return new JSONObject().put("id", id).put("name", name)
            .put("first_name", space < 0 ? name : name.substring(0, space))
            .put("last_name", space < 0 ? "" : name.substring(space + 1))
            .put("picture", new JSONObject().put("data", new JSONObject().put("url", System.getProperty("LEADERBOARD_DL_Path", "") + "/fb_picture/" + id).put("cache_key", id)));
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, () -> user(GivenAccount.userId, GivenAccount.name),
            response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, () -> {
            JSONArray data = new JSONArray();
            for (String[] friend : GivenAccount.friends) {
                data.put(user(friend[0], friend[1]));
            }
            return new JSONObject().put("data", data);
        }, response -> callback.onCompleted(response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    void answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (answer == null || token == null || current != token) {
            callback.onCompleted(new GraphResponse(new FacebookException("not logged in")));
            return;
        }
        try {
            callback.onCompleted(new GraphResponse(answer.get()));
        } catch (JSONException e) {
            callback.onCompleted(new GraphResponse(new FacebookException(e.getMessage())));
        }
    }
}
