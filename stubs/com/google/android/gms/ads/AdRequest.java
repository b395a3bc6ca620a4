/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is an ad service, not
 * served on Maven Central): an ad request carrying no targeting, built by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code reported when a request cannot be served (no ad unit id or size). */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
