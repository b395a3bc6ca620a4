/*
 * Wraps the system LocationManager, fetched once at construction. One method reports whether the
 * GPS or network provider is switched on. The other picks the most recent cached fix across the
 * enabled providers, without requesting a new one.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationData {

    private LocationManager locationManager;

    public LocationData(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationSettingEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // The newest last known fix of the enabled providers
    public Location getLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Fixes are compared by getTime; on a tie, the provider listed first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and this is reported as null, the
            // same as having no fix.
            return null;
        }
        return best;
    }
}
