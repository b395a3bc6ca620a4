/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the API is
 * hosted by the YouTube app, not served on Maven Central): why a player could not start.
 */
package com.google.android.youtube.player;

/**
 * One value only; the API's enum has many more, SUCCESS among them.
 */
public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
