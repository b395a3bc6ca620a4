// Stand-in for the Stripe Java library's Stripe settings (Stripe is an outside payment service
// not rebuilt here).
package com.stripe;

public abstract class Stripe {
    public static volatile String apiKey;
}
