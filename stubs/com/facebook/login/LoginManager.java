// Stand-in for the Facebook SDK's LoginManager. Facebook sign-in is an outside service that is
// not rebuilt here: nobody is signed in unless a test (or the start's @facebook line) calls
// signInForTest(profile). Logging in then sets the current AccessToken and reports onSuccess;
// with nobody signed in it reports onCancel. Results are posted on the main looper, as they
// arrive after the login screen.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile JSONObject signedInProfile;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: signs this Facebook profile in (e.g. {"id":"123","name":..,"email":..}); null signs out. */
    public static void signInForTest(JSONObject profile) {
        signedInProfile = profile;
        if (profile == null) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final JSONObject profile = signedInProfile;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                if (cb != null) cb.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(new AccessToken(profile));
            if (cb != null) cb.onSuccess(new LoginResult());
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
