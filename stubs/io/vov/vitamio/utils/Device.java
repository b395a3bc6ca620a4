/*
 * Stand-in for Vitamio's utils.Device (Vitamio, a customised media player, is not served
 * on Maven Central): getRotation reports the screen orientation as Android's
 * Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE, read from the resources.
 */
package io.vov.vitamio.utils;

import android.content.Context;

public final class Device {

    private Device() {
    }

    public static int getRotation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
