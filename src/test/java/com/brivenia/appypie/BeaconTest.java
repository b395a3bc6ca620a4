/*
 * Checks beacon ranging after the splash. afterSplash turns the manifest's beacon flag on or off
 * and sets its beacon list, launches the app and stops the splash; inRange then reports a beacon
 * through IBeaconManager and runs the looper. A listed beacon with a selectedPage loads an
 * internallink callback into the web view, and one with a message shows a toast.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class BeaconTest {

    // Beacons stay in range for the run: each test uses its own uuid
    private static final String SHOP = "6f1e0a52-0000-4000-8000-000000000001";
    private static final String OFF = "6f1e0a52-0000-4000-8000-000000000002";

    @Before
    public void reset() {
        RecordingWebViewShadow.loaded.clear();
    }

    private static JSONObject beacon(String uuid, int minor, String key, String value) throws Exception {
        // The major is always "7" to match the IBeacon that inRange reports; the minor picks the
        // entry.
        return new JSONObject().put("uuid", uuid).put("major", "7").put("minor", String.valueOf(minor)).put(key, value);
    }

    private AppHost afterSplash(boolean on, JSONArray list) throws Exception {
        TestManifest.use(TestManifest.bundled().put("beacon", on).put("appybeacon", new JSONObject().put("list", list)));
        AppHost host = AppHost.launch();
        host.call("stopSplash");
        host.settle();
        return host;
    }

    private static void inRange(AppHost host, String uuid, int minor) {
        // The manager is shared by the whole application, so a beacon put in range stays there for
        // the run.
        IBeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).putInRange(new IBeacon(uuid, 7, minor));
        host.settle(200);
    }

    private static java.util.List<String> callbacks(AppHost host) {
        // Only javascript: URLs count, so page loads such as the start page are left out.
        return host.loaded().stream().filter(url -> url.startsWith("javascript:")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void listedBeaconOpensItsPageOnceOrShowsItsMessage() throws Exception {
        AppHost host = afterSplash(true, new JSONArray().put(beacon(SHOP, 1, "selectedPage", "menu"))
                .put(beacon(SHOP, 2, "message", "Today's special")));
        // Minor 9 is in no list entry, so nothing happens.
        inRange(host, SHOP, 9);
        assertTrue(callbacks(host).isEmpty());

        inRange(host, SHOP, 1);
        assertEquals(Collections.singletonList("javascript:internallink('menu');"), callbacks(host));
        inRange(host, SHOP, 2);
        assertEquals("Today's special", ShadowToast.getTextOfLatestToast());
        // Beacon 1 is still in range and ranged again: its page is not opened twice
        assertEquals(1, callbacks(host).size());
    }

    @Test
    public void beaconsOffRangesNothing() throws Exception {
        AppHost host = afterSplash(false, new JSONArray().put(beacon(OFF, 1, "selectedPage", "menu")));
        inRange(host, OFF, 1);
        assertTrue(callbacks(host).isEmpty());
        // Passes whether no toast was shown or one with other text.
        assertNotEquals("menu", ShadowToast.getTextOfLatestToast());
    }
}
