/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (the SDK is an ad service, not served
 * on Maven Central): the banner size in dp the AdView stand-in lays its placeholder out at.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
