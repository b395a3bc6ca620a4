/*
 * Static screen and view helpers that share no state: the system status bar height, the height a
 * view needs under a width cap, and a coarse portrait or landscape answer from the display
 * rotation.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class Utils {
    /**
     * Returns the status bar height in pixels, or 0 if it is not defined.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when it is
        // absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                                                              "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static int getViewHeight(View view, int width) {
        // AT_MOST caps the view at width while UNSPECIFIED height lets it report its full natural
        // height; measure must run before getMeasuredHeight holds a value.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    public static int getRotation(Context context) {
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        int rotation = display.getOrientation();

        // Rotations of 0 and 180 degrees map to portrait; 90 and every other value map to
        // landscape.
        switch (rotation) {
            case Surface.ROTATION_0:
                return Configuration.ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return Configuration.ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return Configuration.ORIENTATION_PORTRAIT;
            default:
                return Configuration.ORIENTATION_LANDSCAPE;
        }
    }


}
