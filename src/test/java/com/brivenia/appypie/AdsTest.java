/*
 * Checks how the app picks and shows ads under Robolectric. Each test rewrites the bundled
 * manifest's appData, launches HomeActivity through AppHost and drives it through the page's
 * bridge calls. The statics HomeActivity.AdvtStatus and Admob.isInterestialReady are shared by
 * every launch in the JVM, so reset clears both before each test and launch clears the status
 * again. Assertions read the bottom_space view tree, the intents AppHost records as started, and,
 * for interstitials, Admob's private ad field through reflection.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class AdsTest {

    /**
     * Full-length ad unit ids: a banner id of "short" turns ads off in adStatusFollowsTheManifest,
     * so these must keep their length.
     */
    private static final String BANNER = "ca-app-pub-0000000000000000/1111111111";
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/2222222222";

    @Before
    public void reset() {
        // Without this the previous test's ad state would carry into this one.
        HomeActivity.AdvtStatus = Ads_req_type.NOADS;
        Admob.isInterestialReady = false;
    }

    // Launches the app with these appData values, as a fresh process (no ad status yet)
    private AppHost launch(String... appData) throws Exception {
        JSONObject manifest = TestManifest.bundled();
        // The varargs are read as key/value pairs, so launch("plan", "free", "createdTime", x)
        // puts two keys; an odd count throws on appData[i + 1].
        for (int i = 0; i < appData.length; i += 2) {
            manifest.getJSONObject("appData").put(appData[i], appData[i + 1]);
        }
        TestManifest.use(manifest);
        // Needed when one test launches several times: an app that left the status untouched would
        // otherwise pass on the previous launch's value.
        HomeActivity.AdvtStatus = Ads_req_type.NOADS;
        return AppHost.launch();
    }

    private AppHost afterSplash(String... appData) throws Exception {
        AppHost host = launch(appData);
        host.call("stopSplash");
        // Two seconds of looper clock, taken in 50 ms steps by AppHost.settle, give the ad
        // requests time to answer.
        host.settle(2000);
        return host;
    }

    private static ViewGroup adSpace(Activity screen) {
        return (ViewGroup) screen.findViewById(R.id.bottom_space);
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null
     * when nothing in the tree has the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean bannerShown(Activity screen) {
        // Both parts are needed: a visible space that holds only the house TextView banner does
        // not count as an AdView banner.
        return adSpace(screen).getVisibility() == View.VISIBLE && find(adSpace(screen), AdView.class) != null;
    }

    private static void network(AppHost host, boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the connectivity shadow reports being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        // Receivers react only to this broadcast, not to the changed network itself; the short
        // settle lets them run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(200);
    }

    @Test
    public void adStatusFollowsTheManifest() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm aa z", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatted in UTC with the pattern the manifest's createdTime is read with, so a free app
        // created an hour ago gets NOADS while one with no createdTime gets APPYJUMPVISIBLE.
        String anHourAgo = format.format(new Date(System.currentTimeMillis() - 3600000));

        launch("plan", "free");
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
        launch("plan", "free", "createdTime", anHourAgo);
        assertEquals(Ads_req_type.NOADS, HomeActivity.AdvtStatus);
        // Neither a banner id, a block list naming Android nor an exceeded bandwidth flag moves
        // the status to ADMOB; the interstitial id below does.
        launch("appyjumpAndroid", "True", "appMobIdBanner", BANNER);
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
        launch("blockDeviceType", "iOS,Android");
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
        launch("appBandwidthExceeded", "true");
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
        launch("appMobIdInterstitial", INTERSTITIAL);
        assertEquals(Ads_req_type.ADMOB, HomeActivity.AdvtStatus);
        // The interstitial test relies on this static holding the id.
        assertEquals(INTERSTITIAL, HomeActivity.ADMOB_AD_INTERSTITIAL);
        launch("appMobIdBanner", "short");
        assertEquals(Ads_req_type.NOADS, HomeActivity.AdvtStatus);
    }

    @Test
    public void admobBannerShowsClosesAndComesBackWithTheNetwork() throws Exception {
        AppHost host = afterSplash("appMobIdBanner", BANNER);
        Activity home = host.home.get();
        assertTrue(bannerShown(home));

        home.findViewById(R.id.closeAds).performClick();
        assertEquals(View.GONE, adSpace(home).getVisibility());
        // Going offline after a close keeps the space hidden, but the reconnect below brings the
        // banner back.
        network(host, false);
        assertEquals(View.GONE, adSpace(home).getVisibility());
        network(host, true);
        assertTrue(bannerShown(home));

        home.findViewById(R.id.closeAds).performClick();
        // The bridge call redisplays the banner after the user closed it.
        host.call("displayMobileAds");
        host.settle(200);
        assertTrue(bannerShown(home));

        host.call("openVideoRecorder", "Videos");
        host.settle();
        // host.top() is the newest screen still open, here the video recorder screen, which gets
        // its own banner.
        assertTrue(bannerShown(host.top()));

        // One network receiver however often the splash stops, off while the home screen is paused
        host.call("stopSplash");
        host.settle(2000);
        assertEquals(1, receivers());
        host.home.pause();
        assertEquals(0, receivers());
        host.home.resume();
        assertEquals(1, receivers());
    }

    private static long receivers() {
        // Matching on the name prefix also counts HomeActivity's inner and anonymous receiver
        // classes.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().startsWith(HomeActivity.class.getName())).count();
    }

    @Test
    public void interstitialComesFirstThenTheSiteOpens() throws Exception {
        AppHost host = afterSplash("appMobIdInterstitial", INTERSTITIAL);
        assertTrue(Admob.isInterestialReady);

        int started = host.started.size();
        host.call("openWebSiteView", "https://example.com/menu", "true", "", "false", "Menu");
        host.settle(200);
        // An unchanged count shows the site was not started yet: the interstitial is shown first.
        assertEquals(started, host.started.size());
        // Reads HomeActivity.admob and then its mInterstitialAd by name, so renaming either field
        // breaks this test.
        Field admobField = HomeActivity.class.getDeclaredField("admob");
        admobField.setAccessible(true);
        Field adField = Admob.class.getDeclaredField("mInterstitialAd");
        adField.setAccessible(true);
        InterstitialAd shown = (InterstitialAd) adField.get(admobField.get(host.home.get()));
        assertTrue(shown.isShowing());

        shown.close();
        host.settle(200);
        Intent site = host.lastStarted();
        assertEquals(WebsiteViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://example.com/menu", site.getStringExtra("url"));
        // The second bridge argument "true" arrives as this boolean extra.
        assertTrue(site.getBooleanExtra("isShowNaviagtion", false));
        // The next interstitial is loaded for the following page
        InterstitialAd next = (InterstitialAd) adField.get(admobField.get(host.home.get()));
        assertTrue(next != shown && next.isLoaded() && Admob.isInterestialReady);

        // Asked for while the next is still loading (as on a new home screen), it shows once loaded
        Admob admob = (Admob) admobField.get(host.home.get());
        admob.CreateInterstitialAdmob(INTERSTITIAL);
        host.call("openWebSiteView", "https://example.com/hours", "false", "", "false", "Hours");
        host.settle(200);
        // Read after the call, since CreateInterstitialAdmob puts a fresh ad into the field.
        InterstitialAd loading = (InterstitialAd) adField.get(admob);
        assertTrue(loading.isShowing());
        loading.close();
        host.settle(200);
        assertEquals("https://example.com/hours", host.lastStarted().getStringExtra("url"));
    }

    @Test
    public void appyJumpBannerOnHomeAndScreens() throws Exception {
        AppHost host = afterSplash("plan", "free");
        Activity home = host.home.get();
        TextView ad = find(adSpace(home), TextView.class);
        // A free plan gets the house banner, a TextView rather than an AdView.
        assertTrue(ad.getText().toString().startsWith("AppyJump HomePage ad"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.closeAds).getVisibility());

        ad.performClick();
        // Clicking the banner opens its link with a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.closeAds).performClick();
        assertEquals(View.GONE, adSpace(home).getVisibility());
        assertFalse(bannerShown(home));

        host.call("openVideoRecorder", "Videos");
        host.settle();
        // Screens other than home get the other text of the house banner.
        assertTrue(find(adSpace(host.top()), TextView.class).getText().toString().startsWith("AppyJump Other ad"));
    }
}
