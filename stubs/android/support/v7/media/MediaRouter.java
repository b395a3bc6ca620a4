/*
 * Stand-in for the support library's android.support.v7.media.MediaRouter
 * (mediarouter-v7), which is not served on Maven Central. There is no route discovery
 * here: the router keeps the routes it is given (addRoute, e.g. from a test or a run)
 * and calls the callbacks added to it when routes are added, removed or selected.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {

    private static MediaRouter sInstance;

    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
    }

    /** The router is process-wide, as in the library. */
    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(mRoutes));
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /** Hook for a test or run: a route (e.g. a cast device) has been discovered. */
    public RouteInfo addRoute(String name) {
        RouteInfo route = new RouteInfo(name);
        mRoutes.add(route);
        for (Callback cb : mCallbacks) {
            cb.onRouteAdded(this, route);
        }
        return route;
    }

    /** Hook for a test or run: a route has gone away (unselected first if it was selected). */
    public void removeRoute(RouteInfo route) {
        if (!mRoutes.remove(route)) {
            return;
        }
        if (route == mSelectedRoute) {
            mSelectedRoute = null;
            for (Callback cb : mCallbacks) {
                cb.onRouteUnselected(this, route);
            }
        }
        for (Callback cb : mCallbacks) {
            cb.onRouteRemoved(this, route);
        }
    }

    public void selectRoute(RouteInfo route) {
        if (route == null || route == mSelectedRoute || !mRoutes.contains(route)) {
            return;
        }
        RouteInfo old = mSelectedRoute;
        mSelectedRoute = route;
        if (old != null) {
            for (Callback cb : mCallbacks) {
                cb.onRouteUnselected(this, old);
            }
        }
        for (Callback cb : mCallbacks) {
            cb.onRouteSelected(this, route);
        }
    }

    public static final class RouteInfo {
        private final String mName;

        RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }
    }
}
