/*
 * Stand-in for the Cast Companion Library's Utils (the library is not served on Maven
 * Central): packs a MediaInfo into a Bundle (to hand to the cast controller) and back.
 */
package com.google.android.libraries.cast.companionlibrary.utils;

import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

/**
 * Packs a MediaInfo's content id, content type, stream type and string metadata into a Bundle and
 * back; unlike the Cast Companion Library's Utils, this stub does not carry the stream duration,
 * images, custom data or tracks.
 */
public final class Utils {

    private static final String KEY_CONTENT_ID = "content-id";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_STREAM_TYPE = "stream-type";
    private static final String KEY_MEDIA_TYPE = "media-type";
    private static final String KEY_METADATA = "metadata";

    private Utils() {
    }

    public static Bundle mediaInfoToBundle(MediaInfo info) {
        if (info == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_ID, info.getContentId());
        bundle.putString(KEY_CONTENT_TYPE, info.getContentType());
        bundle.putInt(KEY_STREAM_TYPE, info.getStreamType());
        MediaMetadata md = info.getMetadata();
        if (md != null) {
            Bundle values = new Bundle();
            for (String key : md.keySet()) {
                values.putString(key, md.getString(key));
            }
            bundle.putInt(KEY_MEDIA_TYPE, md.getMediaType());
            bundle.putBundle(KEY_METADATA, values);
        }
        return bundle;
    }

    public static MediaInfo bundleToMediaInfo(Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_CONTENT_ID) == null) {
            return null;
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(bundle.getString(KEY_CONTENT_ID))
                .setContentType(bundle.getString(KEY_CONTENT_TYPE))
                .setStreamType(bundle.getInt(KEY_STREAM_TYPE));
        Bundle values = bundle.getBundle(KEY_METADATA);
        if (values != null) {
            MediaMetadata md = new MediaMetadata(bundle.getInt(KEY_MEDIA_TYPE));
            for (String key : values.keySet()) {
                md.putString(key, values.getString(key));
            }
            builder.setMetadata(md);
        }
        return builder.build();
    }
}
