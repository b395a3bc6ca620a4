/*
 * Robolectric tests for the screens that show web content, all driven through AppHost. Each test
 * asks the host to run a named call with string arguments, runs the queued work, and then checks
 * the screen on top, the pages its WebView loaded and the intents it started. The cases are a
 * plain page or HTML, a map of the device's location, a website view with optional navigation and
 * share, a CRM sign-in that posts a quote to a local BackendServer, and a directory map built from
 * an address or a list of points.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appypie.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class WebScreensTest {

    /**
     * A new directory for each test, deleted afterwards; the CRM test uses it as the backend's
     * data root, so posts the backend receives appear in it as received/N.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() {
        // The recorded list is static and outlives each test instance, so it is emptied before a
        // new host launches; otherwise pages loaded by an earlier test would remain in it.
        RecordingWebViewShadow.loaded.clear();
        host = AppHost.launch();
    }

    /**
     * The Robolectric shadow of the screen's webView, which records what was given to
     * loadDataWithBaseURL and counts back, forward and reload calls.
     */
    static ShadowWebView web(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView));
    }

    /**
     * Running the call only queues work; settle runs it so that the screen the call starts is the
     * one top() returns.
     */
    private Activity open(String call, Object... args) throws Exception {
        host.call(call, args);
        host.settle();
        return host.top();
    }

    @Test
    public void webViewShowsTheAddressOrThePageTitledAndClosesOnBack() throws Exception {
        Activity screen = open("openWebView", "example.com/news", "News");
        assertTrue(screen instanceof WebviewActivity);
        assertEquals("News", AppHost.title(screen));
        assertEquals("http://example.com/news", host.lastLoaded());
        // On this screen icon1_button is the back control, and a click finishes the screen.
        AppHost.view(screen, "icon1_button").performClick();
        assertTrue(screen.isFinishing());

        // HTML given to loadWebData is loaded as data rather than as a URL, so the check reads the
        // shadow's last loadDataWithBaseURL call.
        screen = open("loadWebData", "<h1>Opening hours</h1>", "Hours");
        assertEquals("Hours", AppHost.title(screen));
        assertEquals("<h1>Opening hours</h1>", web(screen).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void openMapWantsTheLocationSettingThenShowsWhereTheDeviceIs() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // With both the GPS and network providers off, openMap opens no web screen and only shows
        // a toast asking for the setting.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(open("openMap", "Near me") instanceof WebviewActivity);
        assertEquals("Please enable location setting.", ShadowToast.getTextOfLatestToast());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A current GPS fix at 48.85, 2.35; the map URL puts it in q as "lat,lng" with t=m and
        // z=16.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
        Activity screen = open("openMap", "Near me");
        assertEquals("Near me", AppHost.title(screen));
        assertEquals("http://maps.google.com/maps?q=48.85,2.35&t=m&z=16", host.lastLoaded());
    }

    @Test
    public void websiteViewHasNavigationAndShareOnlyWhenAskedAndNativeBrowserLeavesTheApp() throws Exception {
        // In this call the page stays in the app, with the navigation bar shown and no share
        // button.
        Activity screen = open("openWebSiteView", "https://example.com/", "true", "", "false", "Site");
        assertTrue(screen instanceof WebsiteViewActivity);
        assertEquals("Site", AppHost.title(screen));
        assertEquals("https://example.com/", host.lastLoaded());
        assertEquals(View.VISIBLE, AppHost.view(screen, "navigationBar").getVisibility());
        assertEquals(View.GONE, AppHost.view(screen, "btn2").getVisibility());
        ShadowWebView page = web(screen);
        // Two history entries give back and forward somewhere to go; the shadow counts each call,
        // so one click each gives a count of 1.
        page.pushEntryToHistory("https://example.com/");
        page.pushEntryToHistory("https://example.com/about");
        AppHost.view(screen, "webBack").performClick();
        AppHost.view(screen, "webForward").performClick();
        AppHost.view(screen, "webReload").performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(1, page.getReloadInvocations());

        screen = open("open360ImageView", "https://example.com/360.html", "Tour");
        assertEquals(View.GONE, AppHost.view(screen, "navigationBar").getVisibility());
        AppHost.view(screen, "btn2").performClick();
        // The share button starts a chooser, and a chooser intent carries the ACTION_SEND intent
        // it wraps in EXTRA_INTENT.
        host.settle(100);
        Intent shared = host.lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://example.com/360.html", shared.getStringExtra(Intent.EXTRA_TEXT));

        // With "true" in place of "false" the address goes out as an ACTION_VIEW intent, and the
        // unchanged screen count shows that no screen was added in the app.
        int screens = host.screens.size();
        open("openWebSiteView", "https://example.org/", "true", "", "true", "Site");
        assertEquals(Intent.ACTION_VIEW, host.lastStarted().getAction());
        assertEquals("https://example.org/", host.lastStarted().getDataString());
        assertEquals(screens, host.screens.size());
    }

    @Test
    public void crmSignInComingBackWithItsCodeSendsTheQuoteAndCloses() throws Exception {
        BackendServer backend = BackendServer.start(0, folder.getRoot());
        try {
            // baseUrl is static; pointing it at the local backend makes the screen send its post
            // there.
            HomeActivity.baseUrl = backend.baseUrl();
            Activity screen = open("openCRMWebView", "client42", "salesforce", "{\"item\":\"Roof\",\"price\":\"900\"}", "Get a quote");
            assertEquals("Get a quote", AppHost.title(screen));
            // The first page loaded is the OAuth authorize address asking for a code, with the
            // given client id.
            assertTrue(host.lastLoaded().startsWith("https://login.salesforce.com/services/oauth2/authorize?response_type=code&client_id=client42"));

            WebView view = (WebView) screen.findViewById(R.id.webView);
            WebViewClient client = shadowOf(view).getWebViewClient();
            // Returning false lets the WebView load the sign-in pages itself, while the success
            // address carrying code=abc123 is taken over by the client, which then sends the post.
            assertFalse(client.shouldOverrideUrlLoading(view, "https://login.salesforce.com/secur/frontdoor.jsp"));
            assertTrue(client.shouldOverrideUrlLoading(view, "https://backend.example/CRM/saleforce/success.php?code=abc123"));
            host.settle();

            // The backend's first received post is saved as received/1.json; its fields hold the
            // code from the address, the client id as key, the CRM type and the quote JSON exactly
            // as it was passed in.
            JSONObject post = new JSONObject(new String(Files.readAllBytes(new File(folder.getRoot(), "received/1.json").toPath()), "UTF-8"));
            assertEquals("/CRM/saleforce/success.php", post.getString("path"));
            JSONObject fields = post.getJSONObject("fields");
            assertEquals("abc123", fields.getString("code"));
            assertEquals("client42", fields.getString("key"));
            assertEquals("salesforce", fields.getString("crmType"));
            assertEquals("{\"item\":\"Roof\",\"price\":\"900\"}", fields.getString("quoteData"));
            assertTrue(screen.isFinishing());
            assertEquals("Quote sent", ShadowToast.getTextOfLatestToast());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void directoryMapShowsAnAddressAsItIsAndAListAsAMarkerEach() throws Exception {
        // An argument that is already an address is loaded unchanged.
        Activity screen = open("showServicePageMapNew", "https://maps.google.com/maps?q=Paris");
        assertTrue(screen instanceof DirectoryMapMarkerActivity);
        assertEquals("https://maps.google.com/maps?q=Paris", host.lastLoaded());

        screen = open("showServicePageMapNew", "[{\"latitude\":48.85,\"longitude\":2.35,\"title\":\"Caf\\u00e9 \\\"Nord\\\"\"},"
                + "{\"latitude\":51.5,\"longitude\":-0.12,\"title\":\"Shop\"}]");
        // The page is passed as the assertion message so that a failure shows the whole generated
        // HTML.
        String page = web(screen).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("L.marker([48.85,2.35]).bindPopup(\"Café \\\"Nord\\\"\")"));
        assertTrue(page, page.contains("L.marker([51.5,-0.12]).bindPopup(\"Shop\")"));
    }
}
