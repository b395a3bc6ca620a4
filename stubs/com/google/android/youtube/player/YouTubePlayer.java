/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the API is hosted by the
 * YouTube app, not served on Maven Central): the player a YouTubePlayerView hands out,
 * with the listener types and enums the app uses. getVideoId(), isPlaying() and
 * getPlayerStateChangeListener() report the player's state to a test or run.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    void pause();

    boolean isPlaying();

    /** Test/run hook: the id of the video last given to loadVideo, or null. */
    String getVideoId();

    /** Test/run hook: the listener last given to setPlayerStateChangeListener, or null. */
    PlayerStateChangeListener getPlayerStateChangeListener();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Only NOT_PLAYABLE here; the real ErrorReason has more values, such as NETWORK_ERROR.
     */
    enum ErrorReason {
        NOT_PLAYABLE
    }
}
