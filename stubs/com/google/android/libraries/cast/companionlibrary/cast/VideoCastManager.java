/*
 * Stand-in for the Cast Companion Library's VideoCastManager (the library and Google Play
 * services are not served on Maven Central; a cast device is not rebuilt). A singleton
 * that keeps its consumers. A device "connects" when a test or run calls
 * connectDevice(name), or when a route is picked in the chooser of a MediaRouteButton
 * added through addMediaRouterButton; each consumer is then told onApplicationConnected.
 * startVideoCastControllerActivity hands the media to the connected device: it is kept
 * and can be read back with getRemoteMedia().
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoCastManager {

    private static VideoCastManager sInstance;

    private final Set<VideoCastConsumer> mConsumers = new CopyOnWriteArraySet<>();
    private MediaRouter.Callback mRouterCallback;
    private int mUiCounter;
    private boolean mConnected;
    private MediaInfo mRemoteMedia;

    private VideoCastManager() {
    }

    public static synchronized VideoCastManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCastManager();
        }
        return sInstance;
    }

    /** The stand-in needs no Google Play services, so they are always usable. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null) {
            mConsumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null) {
            mConsumers.remove(consumer);
        }
    }

    /** Counts visible cast-aware screens; devices are only reported while one is visible. */
    public void incrementUiCounter() {
        mUiCounter++;
    }

    public void decrementUiCounter() {
        if (mUiCounter > 0) {
            mUiCounter--;
        }
    }

    /** Lets the button's chooser connect devices: routes found or picked on it reach this manager. */
    public void addMediaRouterButton(MediaRouteButton button) {
        if (mRouterCallback != null) {
            return;
        }
        mRouterCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                if (mUiCounter > 0) {
                    for (VideoCastConsumer consumer : mConsumers) {
                        consumer.onCastDeviceDetected(route);
                    }
                }
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                connectDevice(route.getName());
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                disconnect();
            }
        };
        MediaRouter.getInstance(button.getContext()).addCallback(mRouterCallback);
    }

    /**
     * Test/run hook: a cast device named {@code deviceName} connects. The manager is
     * connected afterwards and every consumer gets onApplicationConnected.
     */
    public void connectDevice(String deviceName) {
        mConnected = true;
        String sessionId = UUID.randomUUID().toString();
        ApplicationMetadata metadata = new ApplicationMetadata(deviceName);
        for (VideoCastConsumer consumer : mConsumers) {
            consumer.onApplicationConnected(metadata, sessionId, true);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
        mRemoteMedia = null;
    }

    /**
     * The library rejoins a session that was lost without disconnect(). The stand-in's
     * sessions are only ended by disconnect(), which forgets them, so there is never one
     * to rejoin.
     */
    public void reconnectSessionIfPossible(int timeoutInSeconds) {
    }

    /** No cast controller activity ships with the stand-in. */
    public Class<?> getTargetActivity() {
        return null;
    }

    public void onTargetActivityInvoked(Context context)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!mConnected) {
            throw new NoConnectionException();
        }
    }

    /** Hands the media packed in {@code mediaWrapper} (see Utils.mediaInfoToBundle) to the connected device. */
    public void startVideoCastControllerActivity(Context context, Bundle mediaWrapper,
            int position, boolean shouldStart) {
        if (mConnected) {
            mRemoteMedia = Utils.bundleToMediaInfo(mediaWrapper);
        }
    }

    /** Test/run hook: the media last handed to the cast device, or null. */
    public MediaInfo getRemoteMedia() {
        return mRemoteMedia;
    }
}
