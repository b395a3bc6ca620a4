/*
 * Stand-in for the app's customised Vitamio VideoView. Vitamio is not served on Maven
 * Central, so this is Android's android.widget.VideoView: Android's prepared, info and
 * buffering callbacks are adapted to Vitamio's listener types (which take
 * io.vov.vitamio.MediaPlayer), and the app's touch switches are kept: touches can be
 * blocked, a touch in the middle can play/pause, and a touch listener hears the result.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    /** Vitamio's layout code for "stretch to fill the view". */
    private static final int VIDEO_LAYOUT_STRETCH = 2;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnVideoTouchListener mOnVideoTouchListener;
    private android.widget.MediaController mMediaController;
    private boolean mTouchAllowed = true;
    private boolean mPlayPauseByCenterTouch;
    private int mVideoLayout;
    private int mBufferPercent;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            MediaPlayer player = new MediaPlayer(mp);
            mBufferPercent = 0;
            mp.setOnBufferingUpdateListener((p, percent) -> {
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(player, percent);
                }
            });
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(player);
            }
        });
    }

    public interface OnVideoTouchListener {
        void onVideoTouch(boolean isPlaying);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null
                : (mp, what, extra) -> listener.onInfo(new MediaPlayer(mp), what, extra));
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        // The buffering callback above replaces VideoView's own, so the percentage is kept here.
        return mBufferPercent;
    }

    @Override
    public void setMediaController(android.widget.MediaController controller) {
        mMediaController = controller;
        super.setMediaController(controller);
    }

    public void showMediaControllerAfterLoadVideo() {
        showMediaController();
    }

    public void showMediaControllerInPlaybackState() {
        showMediaController();
    }

    private void showMediaController() {
        if (mMediaController != null) {
            mMediaController.show();
        }
    }

    /** Layout 2 stretches the video over the whole view; others keep its aspect ratio. */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoLayout == VIDEO_LAYOUT_STRETCH) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setIsTouchVideoViewAllow(boolean allow) {
        mTouchAllowed = allow;
    }

    public void setIsPlayAndPauseByCenterTouch(boolean enabled) {
        mPlayPauseByCenterTouch = enabled;
    }

    public void setOnVideoTouchListener(OnVideoTouchListener listener) {
        mOnVideoTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchAllowed) {
            return false;
        }
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        float x = ev.getX() / Math.max(1, getWidth());
        float y = ev.getY() / Math.max(1, getHeight());
        boolean inCenter = x > 1f / 3 && x < 2f / 3 && y > 1f / 3 && y < 2f / 3;
        if (mPlayPauseByCenterTouch && inCenter) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else {
            super.onTouchEvent(ev); // shows/hides the media controller
        }
        if (mOnVideoTouchListener != null) {
            mOnVideoTouchListener.onVideoTouch(isPlaying());
        }
        return true;
    }
}
