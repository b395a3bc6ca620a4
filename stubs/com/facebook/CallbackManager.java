// Stand-in for the Facebook SDK's CallbackManager. Facebook sign-in is not rebuilt here; the
// stand-in LoginManager answers without a Facebook activity, so there is no result to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
