/*
 * Picks fixed pixel sizes and a margin by the screen's density bucket, so social icons,
 * like/comment icons and a spacing value grow with density. Each of the three static methods
 * switches on densityDpi and builds a new value on every call. Densities matching no listed bucket
 * fall back to the XXHIGH value, except in the like/comment layout, whose default matches the
 * XXXHIGH size.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class ElementAdjustSizer {

    /**
     * LinearLayout.LayoutParams takes raw pixels, not dp, so each bucket lists its own square
     * size; an unlisted density such as 420 dpi falls to the default and gets 96x96, the same as
     * XXHIGH.
     */
    public static LinearLayout.LayoutParams getLayoutForAdjustSocialIcon(Context context){
         // Every branch of the switch assigns a value, so this null start value is never returned.
         LinearLayout.LayoutParams layoutParams=null;
        switch(context.getResources().getDisplayMetrics().densityDpi) {

            case DisplayMetrics.DENSITY_HIGH:
                layoutParams = new LinearLayout.LayoutParams(48, 48);
                break;
            case DisplayMetrics.DENSITY_LOW:
                layoutParams = new LinearLayout.LayoutParams(24, 24);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                layoutParams=new LinearLayout.LayoutParams(36,36);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                layoutParams=new LinearLayout.LayoutParams(72,72);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                layoutParams=new LinearLayout.LayoutParams(96,96);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                layoutParams=new LinearLayout.LayoutParams(144,144);
                break;
            default:
                layoutParams=new LinearLayout.LayoutParams(96,96);
                break;
        }
        return layoutParams;

    }

    /**
     * Margin in pixels per density bucket, rising with density (MEDIUM 50, HIGH 75, XHIGH 100,
     * XXXHIGH 200); unlisted densities get 150, the XXHIGH value.
     */
    public static int getValueMargin(Context context){
        int marginValue=0;
        switch(context.getResources().getDisplayMetrics().densityDpi) {

            case DisplayMetrics.DENSITY_HIGH:
                marginValue=75;
                break;
            case DisplayMetrics.DENSITY_LOW:
                marginValue=38;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                marginValue=50;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                marginValue=100;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                marginValue=150;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                marginValue=200;
                break;
            default:
                marginValue=150;
                break;
        }
        return marginValue;

    }

    /**
     * Smaller square params for like and comment icons; unlike the social icon method, its default
     * of 96 equals the XXXHIGH size rather than the XXHIGH size of 75.
     */
    public static LinearLayout.LayoutParams getLayoutForLikeAndComment(Context context){
         LinearLayout.LayoutParams layoutParams=null;
        switch(context.getResources().getDisplayMetrics().densityDpi) {

            case DisplayMetrics.DENSITY_HIGH:
                layoutParams = new LinearLayout.LayoutParams(38, 38);
                break;
            case DisplayMetrics.DENSITY_LOW:
                layoutParams = new LinearLayout.LayoutParams(18, 18);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                layoutParams=new LinearLayout.LayoutParams(25,25);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                layoutParams=new LinearLayout.LayoutParams(48,48);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                layoutParams=new LinearLayout.LayoutParams(75,75);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                layoutParams=new LinearLayout.LayoutParams(96,96);
                break;
            default:
                layoutParams=new LinearLayout.LayoutParams(96,96);
                break;
        }
        return layoutParams;

    }
}
