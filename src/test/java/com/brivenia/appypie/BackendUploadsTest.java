/*
 * Checks each bridge upload method end to end against BackendServer. BackendRule starts the server
 * with an empty data folder and points the app's manifest at it; setUp then launches the app and
 * writes two small picture files to the cache folder. upload calls a bridge method and waits for
 * the callback URL it loads into the web view. The tests read back what the backend stored: each
 * post as received/N.json, numbered from 1 in arrival order, files under uploads/, profiles under
 * profiles/ and devices under devices/.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

// The uploads and the push token registration against the backend stand-in
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class BackendUploadsTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    /**
     * Paths to files holding plain text; the tests only compare their bytes with what the backend
     * stored.
     */
    private String shop, photo;

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
        shop = picture("shop.png", "PNG bytes");
        photo = picture("me.jpg", "JPEG bytes");
    }

    private static String picture(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileUtils.writeStringToFile(file, content, "UTF-8");
        return file.getPath();
    }

    // The page's arguments: empty but for the given index/value pairs
    private static Object[] args(int count, Object... pairs) {
        // Example: args(14, 5, "Ann", 11, shop) gives 14 empty strings with "Ann" at index 5 and
        // the shop path at 11; an index must be an Integer below count.
        Object[] args = new Object[count];
        java.util.Arrays.fill(args, "");
        for (int i = 0; i < pairs.length; i += 2) {
            args[(Integer) pairs[i]] = pairs[i + 1];
        }
        return args;
    }

    // Calls the bridge method and returns the callback it loads into the web view
    private String upload(String method, Object... args) throws Exception {
        // Cleared so the wait below ends on this call's callback and not on one left from an
        // earlier upload.
        RecordingWebViewShadow.loaded.clear();
        host.call(method, args);
        // Settles up to 100 times for 100 ms each, then fails with "waited in vain".
        BackendRule.await(host, () -> !host.loaded().isEmpty());
        return host.lastLoaded();
    }

    @Test
    public void eachUploadReachesTheBackendWithItsFieldsAndFileAndCallsBack() throws Exception {
        String base = backend.server.baseUrl();
        // Each row holds the method, its arguments, the backend path, a field name and its value,
        // and the expected callback; row i must be the backend's post i + 1, so the order matters.
        Object[][] uploads = {
                {"uploadMultipleFilesDirectory", args(35, 0, "cat7", 1, "Bakery", 31, shop + "," + photo),
                        "/directory/save-mobile-listing", "heading", "Bakery", "javascript:successFormSubmitDir();"},
                {"submitRequestFormCustomNativeCall", args(14, 5, "Ann", 11, shop),
                        "/directory/insert-list-form-bulder", "name", "Ann", "javascript:sendSuccessServiceRequest(\"Success\");"},
                {"hyperLocalPostUpdateJob", args(24, 0, "cat3", 1, "Plumber", 23, shop),
                        "/hyperlocal/mobile-add-job-data", "heading", "Plumber", "javascript:successFromPostJob('true', 'Job posted: Plumber');"},
                {"uploadFormBuilderData", args(21, 0, base + "/forms/save", 11, "Contact", 16, shop, 20, "1"),
                        "/forms/save", "formName", "Contact", "javascript:uploadComplete();"},
                {"uploadAppointmentData", args(23, 0, base + "/appointments/book", 11, "2024-05-01", 20, shop),
                        "/appointments/book", "appointmentDate", "2024-05-01", "javascript:uploadComplete();"},
        };
        for (int i = 0; i < uploads.length; i++) {
            assertEquals(uploads[i][5], upload((String) uploads[i][0], (Object[]) uploads[i][1]));
            // The file name is i + 1 because the backend numbers posts from 1 and this test makes
            // no other post first.
            JSONObject post = new JSONObject(backend.read("received/" + (i + 1) + ".json"));
            assertEquals(uploads[i][2], post.getString("path"));
            assertEquals(uploads[i][4], post.getJSONObject("fields").getString((String) uploads[i][3]));
            // Every row passes the shop picture as its first file.
            assertEquals("PNG bytes", backend.read("uploads/" + post.getJSONArray("files").getString(0)));
        }
        // The directory upload sent two comma-separated files, and the second is the photo.
        assertEquals("JPEG bytes", backend.read("uploads/" + new JSONObject(backend.read("received/1.json")).getJSONArray("files").getString(1)));

        // a job without its heading is refused
        assertEquals("javascript:successFromPostJob('false', 'Heading and category are required');",
                upload("hyperLocalPostUpdateJob", args(24, 0, "cat3", 23, shop)));
    }

    @Test
    public void updateDirProfileAnswersThePageItCameFrom() throws Exception {
        // Each page name maps to the callback that answers it; the same e-mail is used each time,
        // so the profile file is rewritten on every pass.
        String[][] pages = {{"Directory", "profileUpdateCallBack"}, {"Hyperlocal", "profileUpdateCallBackForHyper"},
                {"foodordring", "profileUpdateCallBackForfoodordring"}, {"store", "profileUpdateCallBackForstore"},
                {"socialnetwork", "profileUpdateCallbackSocial"}};
        for (String[] page : pages) {
            String callback = upload("updateDirProfile", "brivenia01", "Ann", "ann@example.com", photo, page[0]);
            JSONObject profile = new JSONObject(backend.read("profiles/ann@example.com.json"));
            assertEquals("javascript:" + page[1] + "('success','Ann','" + profile.getString("image") + "');", callback);
            // The image is returned as a URL on the backend, so cutting off the base URL leaves
            // its path inside the data folder.
            assertEquals("JPEG bytes", backend.read(profile.getString("image").substring(backend.server.baseUrl().length())));
        }
        // An unlisted page name with no photo is answered through the general profile callback
        // with a JSON status.
        assertTrue(upload("updateDirProfile", "brivenia01", "Ann", "ann@example.com", "", "other")
                .startsWith("javascript:Appyscript.updateProfileInfo('{\"status\":\"success\""));
        // the backend refuses a profile without an e-mail
        assertEquals("javascript:profileUpdateCallBackForHyper(\"Fail\");", upload("updateDirProfile", "brivenia01", "Ann", null, photo, "Hyperlocal"));
    }

    @Test
    public void uploadsCallTheirFailureCallbackWhenAFileIsMissingOrTheBackendIsDown() throws Exception {
        // The second file does not exist, so the upload fails before posting anything and the
        // received folder is never created.
        assertEquals("javascript:sendSuccessServiceRequest(\"Fail\");",
                upload("submitRequestFormCustomNativeCall", args(14, 11, shop + ",/no/such/picture.png")));
        assertFalse(new File(backend.data, "received").exists());

        backend.server.stop();
        // The base URL is still read after the stop, so the form and appointment URLs point at a
        // port that no longer answers.
        String base = backend.server.baseUrl();
        // With every argument empty the directory upload still reaches the failure callback.
        assertEquals("javascript:errorFormSubmitDir(\"Fail\");", upload("uploadMultipleFilesDirectory", args(35)));
        assertEquals("javascript:successFromPostJob('false', 'Oops! some problem on server');", upload("hyperLocalPostUpdateJob", args(24)));
        assertEquals("javascript:uploadFailed();", upload("uploadFormBuilderData", args(21, 0, base + "/forms/save")));
        assertEquals("javascript:uploadFailed();", upload("uploadAppointmentData", args(23, 0, base + "/appointments/book")));
        String[][] pages = {{"Directory", "javascript:profileUpdateCallBack(\"Fail\");"},
                {"Hyperlocal", "javascript:profileUpdateCallBackForHyper(\"Fail\");"},
                {"socialnetwork", "javascript:profileUpdateCallbackSocial('Fail');"},
                {"other", "javascript:Appyscript.hideIndicator();Appyscript.alert('Profile updating failed.');"}};
        for (String[] page : pages) {
            assertEquals(page[1], upload("updateDirProfile", "brivenia01", "Ann", "ann@example.com", "", page[0]));
        }
    }

    @Test
    public void stopSplashRegistersThisInstallsPushTokenWithTheBackend() throws Exception {
        host.call("stopSplash");
        File devices = new File(backend.data, "devices");
        // Exactly one device file is expected, so the registration must happen once.
        BackendRule.await(host, () -> devices.list() != null && devices.list().length == 1);
        JSONObject device = new JSONObject(FileUtils.readFileToString(devices.listFiles()[0], "UTF-8"));
        String token = (String) host.call("getDeviceToken");
        assertFalse(token.isEmpty());
        // The stored token must be the one the bridge hands the page.
        assertEquals(token, device.getString("deviceToken"));
        assertEquals("addDeviceToken", device.getString("method"));
        assertEquals("brivenia01", device.getString("appId"));
        assertEquals("Android", device.getString("deviceType"));
    }
}
