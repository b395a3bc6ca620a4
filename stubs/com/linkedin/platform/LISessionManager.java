// Stand-in for the LinkedIn SDK's LISessionManager. LinkedIn sign-in is an outside service that is
// not rebuilt here: nobody is signed in, so an activity result carries no session.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LISessionManager {
    private static final LISessionManager INSTANCE = new LISessionManager();

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores the result; the SDK's version finishes sign-in.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
