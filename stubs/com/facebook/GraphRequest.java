// Stand-in for the Facebook SDK's GraphRequest. The Graph API is an outside service not rebuilt
// here: the "me" request answers the profile of the signed-in token (the fields a test signed in
// with LoginManager.signInForTest); other requests (the permissions DELETE) just complete.
// Answers are posted on the main looper, like the SDK's async callbacks.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.meCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (meCallback != null) {
                meCallback.onCompleted(copyOfProfile(), response);
            } else if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject copyOfProfile() {
        if (accessToken == null || accessToken.profile == null) {
            return null;
        }
        try {
            return new JSONObject(accessToken.profile.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
