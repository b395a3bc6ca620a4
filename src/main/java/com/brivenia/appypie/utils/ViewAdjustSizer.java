/*
 * Gives the mute and share controls a square size in pixels, chosen by the screen's density bucket
 * so they stay about 32 dp wide: 0.75×32=24 at low, 32 at medium, 48 at high, then 64, 96 and 128
 * at the three extra-high buckets.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class ViewAdjustSizer {

    public static LinearLayout.LayoutParams getLayoutForMuteShareOnAudioPlayerActivity(Context context) {
        LinearLayout.LayoutParams layoutParams;
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                layoutParams = new LinearLayout.LayoutParams(24, 24);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                layoutParams = new LinearLayout.LayoutParams(32, 32);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                layoutParams = new LinearLayout.LayoutParams(48, 48);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                layoutParams = new LinearLayout.LayoutParams(64, 64);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                layoutParams = new LinearLayout.LayoutParams(96, 96);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                layoutParams = new LinearLayout.LayoutParams(128, 128);
                break;
            // Only exact bucket values match, so an in-between density such as 420 or 560 dpi, or
            // tv density, gets 96 pixels.
            default:
                layoutParams = new LinearLayout.LayoutParams(96, 96);
                break;
        }
        return layoutParams;
    }
}
