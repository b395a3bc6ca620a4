/*
 * Stand-in for Vitamio's Vitamio class. Vitamio, a customised media player, is not
 * served on Maven Central; the stand-ins hand playback on to Android's own player,
 * which needs no native libraries unpacked, so it is always initialized.
 */
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return true;
    }
}
