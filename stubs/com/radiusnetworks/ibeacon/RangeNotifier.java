// Stand-in for the Radius Networks iBeacon library's RangeNotifier (the beacon radio is not rebuilt here).
package com.radiusnetworks.ibeacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);
}
