/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity. The player API is
 * hosted by the YouTube app and is not served on Maven Central, so this is a plain
 * android.app.Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
