/*
 * Stand-in for the Cast Companion Library's VideoCastConsumer (the library is not served
 * on Maven Central): the callbacks VideoCastManager gives its consumers.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

/**
 * The library's interface declares many more callbacks.
 */
public interface VideoCastConsumer {

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onFailed(int resourceId, int statusCode);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onConnectionFailed(ConnectionResult result);
}
