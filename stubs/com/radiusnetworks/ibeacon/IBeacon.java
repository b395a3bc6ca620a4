// Stand-in for the Radius Networks iBeacon library's IBeacon. The beacon radio is not rebuilt
// here; beacons exist only when a test or run puts them in range (IBeaconManager.putInRange).
package com.radiusnetworks.ibeacon;

public class IBeacon {
    private final String proximityUuid;
    private final int major;
    private final int minor;

    public IBeacon(String proximityUuid, int major, int minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
