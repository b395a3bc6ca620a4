/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, an ad service that is not
 * served on Maven Central and is not rebuilt: loadAd posts onAdLoaded (then isLoaded()
 * is true), show() marks the ad shown and posts onAdOpened, and close() - called by a
 * test or run as the user closing the ad - calls onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mShowing;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = !TextUtils.isEmpty(mAdUnitId);
        mHandler.post(() -> {
            mLoaded = valid;
            if (mListener == null) {
                return;
            }
            if (valid) {
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded || mShowing) {
            return;
        }
        mLoaded = false;
        mShowing = true;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdOpened();
            }
        });
    }

    /** Test/run hook: whether the ad is on screen (shown and not yet closed). */
    public boolean isShowing() {
        return mShowing;
    }

    /** Test/run hook: the user closes the shown ad; the listener is told onAdClosed. */
    public void close() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
