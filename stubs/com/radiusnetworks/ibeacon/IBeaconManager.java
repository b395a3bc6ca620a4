// Stand-in for the Radius Networks iBeacon library's IBeaconManager. The beacon radio is not
// rebuilt here: it ranges only the beacons a test or run puts in range with putInRange. bind()
// connects the consumer; while ranging a region, each beacon put in range reports the matching
// beacons to the RangeNotifier. Callbacks are posted on the main looper.
package com.radiusnetworks.ibeacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IBeaconManager {
    private static final IBeaconManager INSTANCE = new IBeaconManager();

    private final List<IBeacon> inRange = new ArrayList<>();
    private final List<Region> rangedRegions = new ArrayList<>();
    private RangeNotifier rangeNotifier;

    /** The context is not touched: callers pass an Activity that is still being constructed. */
    public static IBeaconManager getInstanceForApplication(Context context) {
        return INSTANCE;
    }

    public void bind(IBeaconConsumer consumer) {
        post(consumer::onIBeaconServiceConnect);
    }

    public synchronized void setRangeNotifier(RangeNotifier notifier) {
        this.rangeNotifier = notifier;
    }

    public synchronized void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
        report(region);
    }

    /** Test/run hook: puts this beacon in range and reports it to every ranged region it matches. */
    public synchronized void putInRange(IBeacon beacon) {
        inRange.add(beacon);
        for (Region region : rangedRegions) {
            if (region.matches(beacon)) report(region);
        }
    }

    private void report(Region region) {
        final List<IBeacon> seen = new ArrayList<>();
        for (IBeacon b : inRange) {
            if (region.matches(b)) seen.add(b);
        }
        final RangeNotifier notifier = rangeNotifier;
        if (notifier != null && !seen.isEmpty()) {
            post(() -> notifier.didRangeBeaconsInRegion(seen, region));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
