/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. The API is hosted by
 * the YouTube app and is not served on Maven Central, so this is a plain black View:
 * initialize(key, listener) posts onInitializationSuccess with a player that keeps the
 * video it is given, whether it plays, and its state listener (no stream is decoded).
 * getPlayer() gives that player to a test or run.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private YouTubePlayer mPlayer;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mHandler.post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                return;
            }
            if (mPlayer == null) {
                mPlayer = new Player();
            }
            // wasRestored is always false here, even when the real view would pass true on
            // restore.
            listener.onInitializationSuccess(this, mPlayer, false);
        });
    }

    /** Test/run hook: the player handed to onInitializationSuccess, or null before it. */
    public YouTubePlayer getPlayer() {
        return mPlayer;
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener mListener;
        private String mVideoId;
        private boolean mPlaying;
        private int mLoads;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = false;
            final int load = ++mLoads;
            // Unlike the real player, all callbacks come in one post, and onVideoEnded never
            // follows.
            mHandler.post(() -> {
                if (load != mLoads) {
                    return; // a newer video replaced this one
                }
                PlayerStateChangeListener listener = mListener;
                if (TextUtils.isEmpty(videoId)) {
                    if (listener != null) {
                        listener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onLoading();
                    listener.onLoaded(videoId);
                }
                mPlaying = true;
                if (listener != null) {
                    listener.onVideoStarted();
                }
            });
        }

        @Override
        public void pause() {
            mPlaying = false;
        }

        @Override
        public boolean isPlaying() {
            return mPlaying;
        }

        @Override
        public String getVideoId() {
            return mVideoId;
        }

        @Override
        public PlayerStateChangeListener getPlayerStateChangeListener() {
            return mListener;
        }
    }
}
