// Stand-in for the Facebook SDK's AccessToken. Facebook sign-in is an outside service that is
// not rebuilt here: a token exists only after LoginManager signed in the profile a test put there.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    /**
     * Kept in memory only, unlike the SDK, which persists it.
     */
    private static volatile AccessToken current;

    final JSONObject profile;

    /** Made by LoginManager (another package) for the signed-in profile. */
    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Used by LoginManager (another package) to set or clear the current token. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
