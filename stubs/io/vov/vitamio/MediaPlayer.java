/*
 * Stand-in for Vitamio's MediaPlayer. Vitamio, a customised media player, is not served
 * on Maven Central, so this wraps the android.media.MediaPlayer that Android's VideoView
 * plays with (see io.vov.vitamio.widget.VideoView) and keeps Vitamio's listener types,
 * which take this class, for the app's callbacks.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    private final android.media.MediaPlayer mPlayer;

    /** Wraps the Android player that does the work (made by the VideoView stand-in). */
    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public void setPlaybackSpeed(float speed) {
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
