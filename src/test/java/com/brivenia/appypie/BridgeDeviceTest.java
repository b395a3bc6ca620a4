/*
 * Drives the app's page bridge under Robolectric: each test launches an AppHost, calls bridge
 * methods by name with the arguments a page would pass, and checks the intents started, the
 * toasts, the clipboard, the WebView loads or the values returned. The Device helpers set up the
 * device first, such as installed apps, geocoder addresses, media store rows and media durations,
 * because the bridge reads that state when called. started() tells whether a call launched
 * anything by comparing the host's list of started intents before and after the call. The image
 * tests then hand results back to HomeActivity by request code to follow the camera or picker
 * through to the editor.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

// Phone, sharing and device queries through the bridge; image picking and saving
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebViewShadow.class, Device.Geocoding.class})
public class BridgeDeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    private Intent started(String call, Object... args) throws Exception {
        // The count is taken before the call so that an intent left over from an earlier call is
        // never returned for this one.
        int before = host.started.size();
        host.call(call, args);
        host.settle(200);
        // Null means the call started nothing, as happens when no installed app handles the intent
        // it built.
        return host.started.size() > before ? host.lastStarted() : null;
    }

    @Test
    public void dialMessageMailAndMapCarryThePageInput() throws Exception {
        host = AppHost.launch();
        assertEquals("tel:555", started("call", "555").getDataString());
        assertEquals("Hi", started("openSMS", "555", "Hi").getStringExtra("sms_body"));
        // With no mail app installed, sendMail starts nothing, so the bridge looks for a handler
        // before starting the mail intent.
        assertNull(started("sendMail", "ann@example.org", "Subject", "Body")); // no mail app
        assertNull(started("openMapViewGoogle", "Cafe", "12.5", "77.6", "map")); // no Maps
        // install registers a launcher activity and here also a filter for the action and scheme,
        // so the mail and map intents now resolve.
        Device.install("com.mail", Intent.ACTION_SENDTO, "mailto");
        Device.install("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo");
        assertEquals("ann@example.org", started("sendMail", "ann@example.org", "S", "B").getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The map Uri is built from the arguments as geo:latitude,longitude, with zoom 10 and the
        // place name as the query.
        assertEquals("geo:12.5,77.6?z=10&q=Cafe", started("openMapViewGoogle", "Cafe", "12.5", "77.6", "map").getDataString());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started("openLocationSetting").getAction());
    }

    @Test
    public void appCallsOpenTheAppWhenInstalledElseItsStorePage() throws Exception {
        host = AppHost.launch();
        String deepLink = "https://play.google.com/store/apps/details?id=com.foo.bar&hl=en";
        // Before the apps are installed, the app calls fall back to the market details page of
        // each app's package.
        assertEquals("market://details?id=com.skype.raider", started("callSkype", "bob").getDataString());
        assertEquals("market://details?id=com.whatsapp", started("openChat", "whatsapp", "bob").getDataString());
        // A store link with an id parameter opens as given while no app with that id is installed,
        // and a link without an id always passes through unchanged.
        assertEquals(deepLink, started("openDeepLink", deepLink).getDataString());
        assertEquals("https://example.com/app", started("openDeepLink", "https://example.com/app").getDataString()); // no id
        Device.install("com.skype.raider", null, null);
        Device.install("com.foo.bar", null, null);
        Intent skype = started("callSkype", "bob");
        // Once the package is installed, the call Uri carries the name with a ?call suffix and
        // targets the .Main activity that install declared.
        assertEquals("skype:bob?call com.skype.raider.Main", skype.getDataString() + " " + skype.getComponent().getClassName());
        assertEquals("skype:bob", started("openChat", "skype", "bob").getDataString());
        assertEquals("com.foo.bar", started("openDeepLink", deepLink).getComponent().getPackageName());
    }

    @Test
    public void sharingCallsCarryTheirContent() throws Exception {
        host = AppHost.launch();
        assertEquals("hi", started("shareText", "hi").getStringExtra(Intent.EXTRA_TEXT));
        String store = "https://play.google.com/store/apps/details?id=com.brivenia.appypie";
        // shareApp wraps a send intent in a chooser, and the inner intent's text is the store link
        // for this app's own package.
        assertEquals(store, ((Intent) started("shareApp").getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(store, started("rateApp").getDataString());
        // The base64 payload after the data-URL prefix is decoded and written to a file whose Uri
        // goes in EXTRA_STREAM; here the payload decodes to hello.
        Uri image = started("shareEncodedImage", "data:image/png;base64,aGVsbG8=").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("hello", new String(Files.readAllBytes(new File(image.getPath()).toPath()))); // a .png
        Intent shot = started("takeScreenShot").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) shot.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void couponToastBackKeyAndExit() throws Exception {
        host = AppHost.launch();
        host.call("showDataCouponInNativePopup", "SAVE10");
        assertEquals("SAVE10", Device.clipboard());
        host.call("showToast", "Hello", true);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        host.call("disabledeviceback", "1");
        host.home.get().onBackPressed();
        assertFalse(host.home.get().isFinishing());

        // The cast reaches exitNum, the bridge's count of recent exit requests.
        HomeActivity.CordovaWebViewInterface bridge = (HomeActivity.CordovaWebViewInterface) host.bridge;
        host.call("exitApp");
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        // Running the clock for 2100 ms, past the two-second window, resets the count to 0, so the
        // next call counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, bridge.exitNum); // the hint lapses after two seconds
        host.call("exitApp");
        shadowOf(Looper.getMainLooper()).idle();
        // A second call within two seconds queues the exit (no hint); from the page's thread it stays queued
        Thread page = new Thread(bridge::exitApp);
        // The second call comes from a separate thread, as page calls do; the count reaches 2 and
        // the exit waits on the main looper, which is why the looper is not idle afterwards.
        page.start();
        page.join();
        assertEquals(2, bridge.exitNum);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        assertEquals("", AppHost.launch().call("getCurrentLocationFirstTime")); // no location at the start
        shadowOf(manager).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        shadowOf(manager).simulateLocation(here);
        Device.address("12 MG Road", "Ashok Nagar", "Bengaluru, Karnataka", "India");
        host = AppHost.launch();
        // The id is read during stopSplash, so getDeviceId must come after it.
        host.call("stopSplash"); // reads the app's id
        assertEquals("5f3c9a81d2e04b76brivenia01", host.call("getDeviceId"));
        assertEquals("12.5,77.25", host.call("getCurrentLocation"));
        assertEquals("77.25,12.5", host.call("getCurrentLocationDating"));
        assertEquals("Bengaluru", host.call("getCurrentLocationFirstTime"));
        Device.Geocoding.reset();
        // After reset, the only address has a single line, so no city is found and the city found
        // earlier is answered.
        Device.address("12 MG Road"); // no city line: the last city stays
        assertEquals("Bengaluru", host.call("getCurrentLocationFirstTime"));
        shadowOf(manager).setLocationEnabled(false);
        assertEquals(false, host.call("isLocationEnabled"));
        assertEquals("", host.call("getCurrentLocation"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(false, host.call("checkNetworkAvailability"));

        Device.duration("http://localhost/talk.mp4", 3725000);
        // 3725000 ms is 1 h 2 min 5 s, written unpadded as 1:2:5 and followed by a fixed :######
        // tail.
        assertEquals("1:2:5:######", host.call("getStreamFrameLength", "http://localhost/talk.mp4"));
        assertEquals("", host.call("getStreamFrameLength", "http://localhost/unknown.mp4"));

        File clip = Device.png(app.getCacheDir(), "clip.mp4");
        // addMedia copies the file to the path the media store holds for the new row, and
        // getRealPathURI resolves the content Uri back to that path.
        String videoPath = (String) host.call("getRealPathURI", Device.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip.getPath()).toString());
        assertTrue(videoPath.endsWith(".mp4") && new File(videoPath).length() == clip.length());
        Uri picture = Device.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Device.png(app.getCacheDir(), "p.png").getPath());
        String picturePath = (String) host.call("getRealPathFromURIForm", picture.toString());
        assertTrue(picturePath.endsWith(".png") && new File(picturePath).length() == clip.length());
        // The documents-provider form, image: followed by the row id, must resolve to the same
        // file as the plain media Uri.
        String document = "content://com.android.providers.media.documents/document/image%3A" + picture.getLastPathSegment();
        assertEquals(picturePath, host.call("getRealPathFromURIForm", document));

        // Attributes and child elements become keys, numeric and boolean text becomes numbers and
        // booleans, an element with attributes keeps its text under content, repeated elements
        // become an array, and an empty element becomes an empty string.
        assertEquals("{\"feed\":{\"v\":2,\"item\":[{\"id\":7,\"ok\":true,\"content\":\"Hi\"},1.5],\"t\":\"text\",\"e\":\"\"}}",
                host.call("convertXMLToJson", "<feed v=\"2\"><item id=\"7\" ok=\"true\">Hi</item><item>1.5</item><t>text</t><e/></feed>"));
        assertEquals("", host.call("convertXMLToJson", "<feed><item></feed>"));
    }

    // Clicks the chosen row of the newest list dialog and returns the intent it started for a
    // result.
    private Intent pick(HomeActivity home, int item) { // 0 Take Photo, 1 Select from Gallery
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void imageSelectorStartsCameraOrPickerThenTheEditor() throws Exception {
        host = AppHost.launch();
        HomeActivity home = host.home.get();
        shadowOf(home).getNextStartedActivityForResult(); // the splash screen
        host.call("openImageSelectorDialog", 111);
        Intent camera = pick(home, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result under request 111 starts the editor on the Uri that the camera intent
        // was given as EXTRA_OUTPUT.
        home.onActivityResult(111, Activity.RESULT_OK, new Intent());
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT + " " + camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), editor.getAction() + " " + editor.getData());
        // Request 222 is the editor's own result, which ends with the saved toast.
        home.onActivityResult(222, Activity.RESULT_OK, new Intent());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());

        host.call("openImageSelectorDialog", 111);
        assertEquals(Intent.ACTION_PICK, pick(home, 1).getAction());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/9"));
        // A cancelled result and an unknown request code start nothing; only an OK result under
        // 111 opens the editor on the picked Uri.
        home.onActivityResult(111, Activity.RESULT_CANCELED, picked);
        home.onActivityResult(5, Activity.RESULT_OK, picked);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        home.onActivityResult(111, Activity.RESULT_OK, picked);
        assertEquals(picked.getData(), shadowOf(home).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void saveImageToPathCopiesTheImageIntoTheAppFiles() throws Exception {
        host = AppHost.launch();
        File photo = Device.png(app.getCacheDir(), "photo.png");
        Uri picture = Device.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPath());
        String noDot = Device.png(app.getCacheDir(), "photo").getPath();
        for (String[] args : new String[][]{{photo.getPath(), "file"}, {picture.toString(), "gallery"}, {noDot, "file"}}) {
            host.call("saveImageToPath", (Object[]) args);
            host.settle(100);
            // The saved path is pulled back out of the getImagesArrayUrl call the page received.
            File saved = new File(host.lastLoaded().replaceAll("javascript:getImagesArrayUrl\\('(.*)'\\);", "$1"));
            assertEquals(new File(app.getFilesDir(), "files"), saved.getParentFile());
            assertTrue(saved.length() > 0);
        }
    }
}
