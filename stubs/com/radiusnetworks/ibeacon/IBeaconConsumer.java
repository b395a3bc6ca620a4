// Stand-in for the Radius Networks iBeacon library's IBeaconConsumer (the beacon radio is not rebuilt here).
package com.radiusnetworks.ibeacon;

public interface IBeaconConsumer {
    void onIBeaconServiceConnect();
}
