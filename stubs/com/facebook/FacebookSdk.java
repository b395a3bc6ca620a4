// Stand-in for the Facebook SDK's FacebookSdk. Facebook is an outside service not rebuilt here;
// there is nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Empty; the SDK requires this call before its other APIs.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
