/*
 * Stand-in for Google Play services' cast MediaMetadata (Play services are not served on
 * Maven Central): a media type and the string fields (title, subtitle) put into it.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

import java.util.Set;

public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final int mMediaType;
    private final Bundle mValues = new Bundle();

    public MediaMetadata(int mediaType) {
        mMediaType = mediaType;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void putString(String key, String value) {
        mValues.putString(key, value);
    }

    public String getString(String key) {
        return mValues.getString(key);
    }

    public Set<String> keySet() {
        return mValues.keySet();
    }
}
