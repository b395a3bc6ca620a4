/*
 * Immutable holder for one geofence: its destination, centre latitude and longitude, radius,
 * regionDistanceType and index, all kept as the strings passed in.
 */
package com.brivenia.appypie.geofences;

public class FenceLatLngInfo {

    /**
     * No value is parsed, checked or converted here, so a number such as the radius keeps whatever
     * form and unit the text gave it.
     */
    private String destination, latitude, longitude, radius, regionDistanceType, index;

    public FenceLatLngInfo(String destination, String latitude, String longitude, String radius, String regionDistanceType, String index) {
        this.destination = destination;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.regionDistanceType = regionDistanceType;
        this.index = index;
    }

    public String getDestination() {
        return destination;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public String getRegionDistanceType() {
        return regionDistanceType;
    }

    public String getIndex() {
        return index;
    }
}
