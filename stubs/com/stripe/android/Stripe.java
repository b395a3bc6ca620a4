// Stand-in for the Stripe Android SDK's Stripe client. Stripe is an outside payment service that
// is not rebuilt here: a token for a valid card (and a publishable key) gets a generated id; an
// invalid card, an empty key or a secret key ("sk_", which the SDK refuses) gets onError. Answers
// are posted on the main looper.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        final Runnable answer;
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            answer = () -> callback.onError(new IllegalArgumentException("Invalid publishable key"));
        } else if (publishableKey.startsWith("sk_")) {
            answer = () -> callback.onError(new IllegalArgumentException("Invalid publishable key: a secret key"));
        } else if (card == null || !card.validateCard()) {
            answer = () -> callback.onError(new IllegalArgumentException("Invalid card"));
        } else {
            Token token = new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            answer = () -> callback.onSuccess(token);
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
