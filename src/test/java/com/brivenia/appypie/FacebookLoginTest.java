/*
 * Checks loginWithFacebook and disconnectFromFacebook, with LoginManager.signInForTest deciding
 * which profile, if any, the login returns. A profile with an email signs up at once through
 * Appyscript.signupFacebook. Without an email, the address comes from the backend's stored file,
 * and if there is none the user is prompted until the address passes the check. setUp plants a
 * package signature before launch so the key hash can be compared, and each test begins and ends
 * signed out.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.MessageDigest;
import java.util.Base64;

// Facebook login and logout, the Facebook SDK being a sign-in stand-in
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class FacebookLoginTest {

    /**
     * Planted as the app's signature; the launch logs the Base64 of its SHA digest under the
     * KeyHash tag.
     */
    private static final byte[] SIGNATURE = {1, 2, 3, 4};

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;

    @Before
    public void setUp() {
        LoginManager.signInForTest(null);
        Application app = RuntimeEnvironment.getApplication();
        // This must be set before launch, since the hash is logged at launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(SIGNATURE)};
        host = AppHost.launch();
    }

    @After
    public void signOut() {
        // Signing out after each test keeps a profile from carrying over into the next.
        LoginManager.signInForTest(null);
    }

    private static JSONObject profile(String id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name);
    }

    @Test
    public void nobodySignedInCancelsTheLogin() throws Exception {
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(SIGNATURE));
        assertEquals(hash, ShadowLog.getLogsForTag("KeyHash").get(0).msg);

        host.call("loginWithFacebook");
        host.settle();
        // With no profile signed in, the login ends with the canceled toast and no token.
        assertEquals("Login canceled!", ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aProfileWithItsEmailSignsUpAndDisconnectLogsOut() throws Exception {
        LoginManager.signInForTest(profile("1001", "Ann").put("email", "ann@example.com").put("gender", "female").put("birthday", "01/02/1990"));
        host.call("loginWithFacebook");
        // The signup arguments run id, name, email, gender, birthday.
        assertEquals("javascript:Appyscript.signupFacebook('1001','Ann','ann@example.com','female','01/02/1990')",
                BackendRule.awaitLoaded(host, "javascript:Appyscript.signupFacebook"));
        // The profile id is kept as a number in the shared store.
        assertEquals(1001, HomeActivity.share.getFacebookId());

        assertNotNull(AccessToken.getCurrentAccessToken());
        host.call("disconnectFromFacebook");
        host.settle();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aProfileWithoutEmailTakesTheBackendsElseAsksUntilTheAddressLooksRight() throws Exception {
        // The backend's file for id 1002 supplies the missing email, and gender and birthday go
        // out empty.
        FileUtils.writeStringToFile(new File(backend.data, "facebook/1002"), "bob@example.com", "UTF-8");
        LoginManager.signInForTest(profile("1002", "Bob"));
        host.call("loginWithFacebook");
        assertEquals("javascript:Appyscript.signupFacebook('1002','Bob','bob@example.com','','')",
                BackendRule.awaitLoaded(host, "javascript:Appyscript.signupFacebook"));

        LoginManager.signInForTest(profile("1003", "Cy"));
        host.call("loginWithFacebook");
        // Waits until the e-mail prompt shows, since the backend has no address for this id.
        BackendRule.await(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Enter email id".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // An address without @ is refused with a second prompt.
        assertEquals("Enter valid email id", answer("Enter email id", "cy.example.com"));
        answer("Enter valid email id", "cy@example.com");
        // This path passes only id, name and email, and saves the address under email in the
        // Appypie preferences.
        assertEquals("javascript:Appyscript.signupFacebook('1003','Cy','cy@example.com')", host.lastLoaded());
        assertEquals("cy@example.com", RuntimeEnvironment.getApplication().getSharedPreferences("Appypie", 0).getString("email", ""));
    }

    // Types the address into the e-mail prompt showing the message, presses OK, and returns the next prompt's message
    private String answer(String message, String address) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(prompt).getMessage().toString());
        ((EditText) shadowOf(prompt).getView()).setText(address);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(100);
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no new dialog appeared, so the prompt accepted the address.
        return next == prompt ? null : shadowOf(next).getMessage().toString();
    }
}
