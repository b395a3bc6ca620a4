// Stand-in for the Stripe Android SDK's TokenCallback (Stripe is an outside payment service
// that is not rebuilt here).
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {
    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
