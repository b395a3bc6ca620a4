/*
 * Runs GeofenceService against fences written into the app's manifest and a simulated device
 * location. It checks which fences raise notifications by radius and unit, date window, time zone
 * and opening hours, and that a message is not shown again on the day it was shown, using the
 * NOTI_DATA and NOTI_DATE preferences. fence() adds to a shared array that launchAndRunService
 * puts into the manifest before launching, so every fence must be built first. The tap on a
 * notification is followed through HomeActivity to GeofencesActivity and its links, and a launch
 * from a push notification through the splash screen.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brivenia.appypie.geofences.GeofenceService;
import com.brivenia.appypie.geofences.GeofencesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class GeofenceTest {

    /**
     * The date-and-time format that the schedule dates use and that day() writes.
     */
    private static final String DAY = "MM/dd/yyyy HH:mm:ss";
    private final Application app = RuntimeEnvironment.getApplication();
    private final JSONArray fences = new JSONArray();
    /**
     * Kept so that a test can destroy the service it created.
     */
    private ServiceController<GeofenceService> running;

    @Before
    public void reset() {
        RecordingWebViewShadow.loaded.clear();
        // The preferences hold the record of messages already shown, so each test starts with
        // none.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    // A fence around (48.0, 2.0) in the device's time zone
    private JSONObject fence(String message, String type, String radius, String unit) throws Exception {
        // Radius units are KM, MI, or empty, which the cases below treat as metres.
        JSONObject place = new JSONObject().put("destination", "Shop").put("latitude", "48.0").put("longitude", "2.0")
                .put("radius", radius).put("regionDistanceType", unit);
        // Each link is built from the message, so each fence's link is different.
        JSONObject fence = new JSONObject().put("fenceMessage", message).put("fenceMsgUrl", "https://example.com/" + message)
                .put("fenceMsgImage", "").put("timezone", TimeZone.getDefault().getID()).put("scheduleType", type)
                .put("geoFence", new JSONArray().put(place));
        fences.put(fence);
        return fence;
    }

    private static String day(long offsetMillis) {
        return new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private static JSONObject everyDay(JSONObject fence, String hours) throws Exception {
        for (String day : new String[]{"Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun"}) {
            fence.put("schedule" + day, hours);
        }
        return fence;
    }

    // Launches the app with these fences, the device at (lat, 2.0); the system then runs the service it started
    private AppHost launchAndRunService(double latitude) throws Exception {
        // The fences are read into the manifest here, so they must all be added before this call.
        JSONObject manifest = TestManifest.bundled().put("geoFencing", new JSONObject().put("fencingData", fences));
        TestManifest.use(manifest);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(2.0);
        // The location is set before launch so that the service's first check sees it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        AppHost host = AppHost.launch();
        // HomeActivity only requests the service; the test builds and creates it from that same
        // intent, as the system would.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceService.class.getName(), service.getComponent().getClassName());
        running = Robolectric.buildService(GeofenceService.class, service).create();
        host.settle(200);
        return host;
    }

    private List<String> notified() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        java.util.Collections.sort(texts);
        return texts;
    }

    @Test
    public void fenceNotificationOpensGeofenceScreenAndItsLink() throws Exception {
        fence("Sale", "anyTime", "2", "KM");
        AppHost host = launchAndRunService(48.01);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("true", tap.getStringExtra("frompushnotification"));
        // The tap's extras carry the kind, the message, two empty fields and the link, joined by
        // @@==@@.
        assertEquals("GeofenceMsg@@==@@Sale@@==@@@@==@@@@==@@https://example.com/Sale", tap.getStringExtra("extraValues"));

        // Sending the tap goes through HomeActivity to GeofencesActivity, whose view button opens
        // the link in WebsiteViewActivity.
        notification.contentIntent.send();
        host.settle();
        Activity screen = host.top();
        assertTrue(screen instanceof GeofencesActivity);
        assertEquals("Sale", ((TextView) screen.findViewById(R.id.text_header)).getText().toString());
        screen.findViewById(R.id.viewButton).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebsiteViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.com/Sale", link.getStringExtra("url"));
    }

    @Test
    public void fencesNotifyInsideTheirRadiusAndScheduleOnce() throws Exception {
        // The device stands 1112 m north of the fences' centre
        fence("km-in", "anyTime", "1.2", "KM");
        // At 0.01 degree of latitude, about 1112 m: 1.2 km, 0.7 mi (1126 m) and 1150 m reach the
        // device, while 1.0 km, 0.69 mi (1110 m) and 1100 m fall short.
        fence("km-out", "anyTime", "1.0", "KM");
        fence("mi-in", "anyTime", "0.7", "MI");
        fence("mi-out", "anyTime", "0.69", "MI");
        fence("m-in", "anyTime", "1150", "");
        fence("m-out", "anyTime", "1100", "");
        // A window from yesterday to tomorrow covers now; the next window ended yesterday.
        fence("date-in", "scheduleDateTime", "2", "KM").put("scheduleDate", day(-86400000)).put("ScheduleDateEnd", day(86400000));
        fence("date-out", "scheduleDateTime", "2", "KM").put("scheduleDate", day(-2 * 86400000)).put("ScheduleDateEnd", day(-86400000));
        // Same window as date-in but in a zone other than the device's; the expected list shows
        // that such a fence does not fire.
        fence("zone-out", "scheduleDateTime", "2", "KM").put("scheduleDate", day(-86400000)).put("ScheduleDateEnd", day(86400000))
                .put("timezone", TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo");
        everyDay(fence("hours-in", "scheduleOpenCloseTime", "2", "KM"), "00:00:00-23:59:59");
        // Open only during the first second after midnight, so outside that second it does not
        // fire.
        everyDay(fence("hours-out", "scheduleOpenCloseTime", "2", "KM"), "00:00:00-00:00:01");
        // No hours for the day, hours or dates short of the format: these never fire
        fence("hours-none", "scheduleOpenCloseTime", "2", "KM");
        everyDay(fence("hours-short", "scheduleOpenCloseTime", "2", "KM"), "00:00-23:59");
        fence("date-only", "scheduleDateTime", "2", "KM").put("scheduleDate", "01/01/2020").put("ScheduleDateEnd", "12/31/2099");
        AppHost host = launchAndRunService(48.01);
        List<String> expected = java.util.Arrays.asList("date-in", "hours-in", "km-in", "m-in", "mi-in");
        assertEquals(expected, notified());

        // The service looks again a minute later: nothing is notified twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The record of messages shown today keeps each fence from firing a second time.
        assertEquals(expected, notified());

        // Once destroyed, the service looks no more
        running.destroy();
        // With the record and the notifications cleared, any further check would notify again, so
        // an empty list shows that none ran.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(new ArrayList<String>(), notified());
    }

    @Test
    public void aMessageShownOnAnEarlierDayIsShownAgain() throws Exception {
        fence("Sale", "anyTime", "2", "KM");
        fence("Menu", "anyTime", "2", "KM");
        // Menu was shown today, Sale yesterday
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NOTI_DATA", "MenuShopNext>>>>SaleShopNext>>>>")
                .putString("NOTI_DATE", day(0).substring(0, 10) + "Next>>>>" + day(-86400000).substring(0, 10) + "Next>>>>").commit();
        launchAndRunService(48.01);
        assertEquals(java.util.Arrays.asList("Sale"), notified());
    }

    @Test
    public void viewLinkOfAnInternalLinkLoadsThatPage() throws Exception {
        // With no web link but an internal page, the view button loads that page in the home
        // WebView.
        fence("Menu", "anyTime", "2", "KM").put("fenceMsgUrl", "").put("fenceMsgInternalUrl", "page-7");
        AppHost host = launchAndRunService(48.01);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        host.settle();
        host.top().findViewById(R.id.viewButton).performClick();
        assertEquals("javascript:internallink(\"page-7\");", host.lastLoaded());
    }

    @Test
    public void launchFromNotificationGoesThroughTheSplash() throws Exception {
        // Each notification payload is paired with the script the home page loads once the splash
        // stops.
        String[][] cases = {
                {"congratulate", "javascript:Appyscript.datingnotification(0);"},
                {"page-42", "javascript:internallink('page-42');"},
                {"noPageid", "javascript:Appyscript.notificationPage()"}};
        for (String[] c : cases) {
            Intent intent = new Intent(app, HomeActivity.class).putExtra("frompushnotification", "true").putExtra("extraValues", c[0]);
            AppHost host = AppHost.launch(intent);
            Intent splash = host.lastStarted();
            // A launch from a notification opens the splash with notif set to true.
            assertEquals("true", splash.getStringExtra("notif"));
            host.call("stopSplash");
            host.settle();
            assertEquals(c[1], host.lastLoaded());
            // A later intent without extras leaves the last load unchanged.
            host.home.newIntent(new Intent(app, HomeActivity.class)); // no extras: nothing happens
            assertEquals(c[1], host.lastLoaded());
        }
    }
}
