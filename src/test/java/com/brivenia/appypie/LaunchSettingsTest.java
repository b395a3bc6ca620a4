/*
 * Checks start-up settings that the app reads from its manifest. These cover how long the splash
 * stays, how a push-notification start reaches the web page, and when a manifest served by the
 * backend replaces the stored one. They also cover which header and background addresses are
 * picked for a screen size and blur setting, when screens are held in portrait, and how header
 * colors and image addresses are parsed. Most tests launch the app host, sometimes after writing a
 * changed manifest through BackendRule, and then call bridge methods or inspect the screens.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.ActionbarUtils;
import com.brivenia.appypie.utils.StaticData;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

// Splash, manifest update, header and background images, orientation
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class LaunchSettingsTest {

    /**
     * Gives each test the backend's data folder and its manifest builder.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private static String version() throws Exception {
        // Reads the manifest the running app has loaded into StaticData, not the file on disk.
        return StaticData.jsonObject.getJSONObject("appData").getString("version");
    }

    @Test
    public void splashStaysUntilStopSplashAndHandsANotificationBack() throws Exception {
        AppHost host = AppHost.launch();
        Activity splash = host.top();
        assertTrue(splash instanceof SplashActivity);
        // Two seconds pass without the splash closing; only the stopSplash bridge call ends it.
        host.settle(2000);
        assertFalse(splash.isFinishing());
        host.call("stopSplash");
        host.settle();
        assertTrue(splash.isFinishing());

        // A start from a push notification carries the page to open in extraValues.
        host = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("frompushnotification", "true").putExtra("extraValues", "page42"));
        // The splash is told that this start came from a notification.
        assertEquals("true", host.lastStarted().getStringExtra("notif"));
        host.call("stopSplash");
        host.settle();
        // Once the second screen of this launch closes, the page from extraValues is sent to the
        // web view as an internal link.
        assertTrue(host.screens.get(1).isFinishing());
        assertTrue(host.loaded().contains("javascript:internallink('page42');"));
    }

    @Test
    public void onlyANewerManifestFromTheBackendIsWrittenAndTheNextStartReadsIt() throws Exception {
        File stored = new File(backend.data, "manifest.json");
        // The backend offers version 0.5, which is older than the app's version 1.
        FileUtils.writeStringToFile(stored, backend.manifest("0.5").toString(2), "UTF-8");
        AppHost host = AppHost.launch();
        // The INFO log under this tag marks the update check as finished, so the stored version
        // can then be compared.
        BackendRule.await(host, () -> ShadowLog.getLogsForTag("UpdateJSON ").stream().anyMatch(log -> log.type == Log.INFO));
        // The stored manifest is still version 1, so the older one was not written.
        assertEquals("1", storedVersion());

        JSONObject newer = backend.manifest("2");
        newer.getJSONObject("appData").put("headerBarTitle", "Brivenia Two");
        FileUtils.writeStringToFile(stored, newer.toString(2), "UTF-8");
        host = AppHost.launch();
        // The wait polls until version 2 appears in the app's own file.
        BackendRule.await(host, () -> storedVersion().equals("2"));
        // Clearing the loaded manifest makes the next launch read the stored file, which the
        // version and title then confirm.
        StaticData.jsonObject = null;
        AppHost.launch();
        assertEquals("2", version());
        assertEquals("Brivenia Two", StaticData.jsonObject.getJSONObject("appData").getString("headerBarTitle"));
    }

    // The version of the manifest the app keeps in its files
    private static String storedVersion() {
        // Any failure, such as a missing or half-written file, gives an empty string, so the wait
        // above keeps polling instead of throwing.
        try {
            return new JSONObject(FileUtils.readFileToString(BackendRule.appManifestFile(), "UTF-8")).getJSONObject("appData").getString("version");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void headerAndBackgroundImagesFitTheScreenWidthAndTheBlurSetting() throws Exception {
        AppHost host = AppHost.launch();
        JSONObject images = new JSONObject((String) host.call("getHeaderBGImg"));
        // At 320 dp wide the portrait header gets a size-named image, while landscape and
        // background use the plain images. With no blur setting, the blur address is empty.
        assertEquals("http://localhost:8090/images/header_320_44.png", images.getString("headerPortImgURL"));
        assertEquals("http://localhost:8090/images/header.png", images.getString("headerLandImgURL"));
        assertEquals("http://localhost:8090/images/background.png", images.getString("bgPortImgURL"));
        assertEquals("", images.getString("headerPortImgURLBlur"));

        // Qualifiers change before the blur manifest is written and the host is launched, so the
        // new launch sees a 720 by 1280 screen.
        RuntimeEnvironment.setQualifiers("w720dp-h1280dp-mdpi");
        JSONObject blur = backend.manifest("1");
        blur.getJSONObject("appData").put("innerNavbarBlurImage", 1);
        BackendRule.appManifest(blur);
        host = AppHost.launch();
        images = new JSONObject((String) host.call("getHeaderBGImg"));
        // The portrait header still uses the 480-wide image, while the landscape header and the
        // backgrounds take the screen's own sizes.
        assertEquals("http://localhost:8090/images/header_480_44.png", images.getString("headerPortImgURL"));
        assertEquals("http://localhost:8090/images/header_1280_44.png", images.getString("headerLandImgURL"));
        assertEquals("http://localhost:8090/images/blur_480_44.png", images.getString("headerPortImgURLBlur"));
        assertEquals("http://localhost:8090/images/blur_1280_44.png", images.getString("headerLandImgURLBlur"));
        assertEquals("http://localhost:8090/images/bg_720_1280.png", images.getString("bgPortImgURL"));
        assertEquals("http://localhost:8090/images/bg_1280_720.png", images.getString("bgLandImgURL"));
        // what the AppCompactView screens show: the plain image, or the blurred one when innerNavbarBlurImage is 1
        assertEquals("http://localhost:8090/images/header_480_44.png", HomeActivity.share.getHeaderPortImgURl());
        assertEquals("http://localhost:8090/images/blur_480_44.png", HomeActivity.share.getHeaderPortImgURlBlur());
        assertEquals("http://localhost:8090/images/blur_1280_44.png", HomeActivity.share.getHeaderLandImgURLBlur());
    }

    @Test
    public void orientationOffKeepsHomeAndItsScreensInPortrait() throws Exception {
        AppHost host = AppHost.launch();
        // Without setOrientations in the manifest, the home screen is held in portrait, and so is
        // a web view screen opened from it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.home.get().getRequestedOrientation());
        host.call("openWebView", "example.com", "Hours");
        host.settle();
        assertTrue(host.top() instanceof WebviewActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.top().getRequestedOrientation());

        JSONObject free = backend.manifest("1");
        free.getJSONObject("appData").put("setOrientations", "On");
        BackendRule.appManifest(free);
        // With setOrientations set to On, the orientation is left unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, AppHost.launch().home.get().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void screensOpenedInLandscapeShowTheLandscapeHeader() throws Exception {
        JSONObject free = backend.manifest("1");
        free.getJSONObject("appData").put("setOrientations", "On");
        BackendRule.appManifest(free);
        AppHost host = AppHost.launch();
        host.call("openWebView", "example.com", "Hours");
        host.settle();
        // HeaderbarImage is private in AppCompactView, so reflection reads which header the opened
        // screen chose.
        Field image = AppCompactView.class.getDeclaredField("HeaderbarImage");
        image.setAccessible(true);
        assertEquals(HomeActivity.share.getHeaderLandImgURL(), image.get(host.top()));
    }

    @Test
    public void headerColorsTakeShortHexSpacedRgbAndRgbaAndHttpsImages() throws Exception {
        // Three-digit hex doubles each digit, so #f00 is full red.
        assertEquals(Color.RED, AppCompactView.getObjColor("#f00"));
        Activity screen = AppHost.launch().home.get();
        View bar = new View(screen);
        ActionbarUtils.setActionAutoBackgroundColor(screen, "rgb(255, 0, 0)", bar);
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        ActionbarUtils.setActionAutoBackgroundColor(screen, "rgba(0, 0, 255, 0.5)", bar);
        // An alpha of 0.5 becomes 128 of 255, which is 0x80, in front of blue 0000FF.
        assertEquals(0x800000FF, ((ColorDrawable) bar.getBackground()).getColor());
        ImageView image = new ImageView(screen);
        image.setVisibility(View.GONE);
        // An https image address makes the hidden image view visible instead of coloring it.
        ActionbarUtils.setActionAutoBackgroundColor(screen, "https://localhost:8090/images/header.png", image);
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
