/*
 * Stand-in for the Cast Companion Library's VideoMediaRouteDialogFactory (the library is
 * not served on Maven Central): the route dialog factory the library's cast button uses;
 * apps subclass it to theme the chooser. It keeps the MediaRouteDialogFactory behaviour.
 */
package com.google.android.libraries.cast.companionlibrary.cast.dialog.video;

import android.support.v7.app.MediaRouteDialogFactory;

/**
 * The library's class overrides the controller dialog fragment; this adds nothing.
 */
public class VideoMediaRouteDialogFactory extends MediaRouteDialogFactory {
}
