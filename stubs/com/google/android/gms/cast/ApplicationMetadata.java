/*
 * Stand-in for Google Play services' cast ApplicationMetadata (Play services are not
 * served on Maven Central; a cast device is not rebuilt): the metadata of the receiver
 * application a VideoCastManager stand-in reports on connect.
 */
package com.google.android.gms.cast;

public final class ApplicationMetadata {

    private final String mName;

    public ApplicationMetadata(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
