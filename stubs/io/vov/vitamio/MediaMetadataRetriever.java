/*
 * Stand-in for Vitamio's MediaMetadataRetriever. Vitamio, a customised media player, is
 * not served on Maven Central, so this hands on to android.media.MediaMetadataRetriever,
 * mapping Vitamio's string metadata keys to Android's METADATA_KEY_* codes.
 */
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MediaMetadataRetriever {

    private static final String KEY_DURATION = "duration";

    private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();

    public MediaMetadataRetriever(Context context) {
    }

    public void setDataSource(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Android's (Context, Uri) form only opens files and content; streams go by URL.
            mRetriever.setDataSource(uri.toString(), new HashMap<>());
        } else {
            mRetriever.setDataSource(context, uri);
        }
    }

    /** Returns the value for a Vitamio key, or null if the key is unknown or not present. */
    public String extractMetadata(String key) {
        // Only duration is mapped; Vitamio's own retriever reads more keys.
        if (KEY_DURATION.equals(key)) {
            return mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        return null;
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (java.io.IOException e) {
            // nothing left to free
        }
    }
}
