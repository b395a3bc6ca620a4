/*
 * Stand-in for the Google Mobile Ads SDK's AdView, an ad service that is not served on
 * Maven Central and is not rebuilt: a FrameLayout that, on loadAd, shows a plain
 * placeholder of the ad size and posts onAdLoaded (or onAdFailedToLoad if the ad unit
 * id or size is missing) to its listener on the main looper. destroy() stops it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mDestroyed) {
            return;
        }
        if (mAdSize == null || TextUtils.isEmpty(mAdUnitId)) {
            mHandler.post(() -> {
                if (!mDestroyed && mListener != null) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            });
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams((int) (mAdSize.widthDp * density),
                (int) (mAdSize.heightDp * density)));
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
