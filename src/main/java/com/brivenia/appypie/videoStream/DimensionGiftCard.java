/*
 * Returns the display's pixel width or height minus a caller-given amount, read from the context's
 * display metrics. Both static methods share no state, and a large reduceNum gives a negative
 * result.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionGiftCard {

    public static int getWidth(Context context,int reduceNum){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Integer.parseInt("" + metrics.widthPixels)-reduceNum;
        return width;
    }

    public static int getHieght(Context context, int reduceNum){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int hieght = Integer.parseInt(""+metrics.heightPixels)-reduceNum;
        return hieght;
    }
}
