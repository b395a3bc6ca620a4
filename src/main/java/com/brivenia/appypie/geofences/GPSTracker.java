/*
 * Registers for location updates from whichever of the network and GPS providers are enabled and
 * keeps the newest fix, seeded from each provider's last known location. getLatitude and
 * getLongitude read that fix, and onDestroy must be called to stop the updates.
 */
package com.brivenia.appypie.geofences;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSTracker implements LocationListener {

    /**
     * Updates are asked for every 60 s and every 10 m of movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        try {
            // Network comes first, then GPS, so a GPS last known location replaces a network one
            // when both exist; a missing location permission throws out of the loop before the
            // remaining providers are tried.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("GPSTracker", "No location permission " + e);
        }
    }

    /**
     * True once either provider is enabled, even before any fix is known.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Without a fix both coordinates read 0.0, which is a real point, so canGetLocation alone does
     * not mean a fix exists.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public void onDestroy() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
