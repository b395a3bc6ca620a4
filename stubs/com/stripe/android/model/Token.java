// Stand-in for the Stripe Android SDK's Token (Stripe is an outside payment service not rebuilt here).
package com.stripe.android.model;

public class Token {
    private final String id;

    /** Made by the stand-in Stripe client (another package). */
    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
