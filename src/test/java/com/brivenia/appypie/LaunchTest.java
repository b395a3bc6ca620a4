/*
 * Launches the app on a 480 by 800 screen and checks the start-up. The bundled manifest is loaded,
 * and the splash is started with the plan and a false notification flag. The web view opens the
 * bundled index page, and the bridge answers with the package name and with header and background
 * addresses sized for this screen.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.brivenia.appypie.utils.StaticData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class, qualifiers = "w480dp-h800dp-mdpi")
public class LaunchTest {

    @Test
    public void launchReadsTheBundledManifestShowsTheSplashAndBindsTheBridge() throws Exception {
        AppHost host = AppHost.launch();

        assertEquals("brivenia01", StaticData.jsonObject.getJSONObject("appData").getString("appId"));
        // The first started intent is the splash.
        Intent splash = host.started.get(0);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("paid", splash.getStringExtra("plan"));
        assertEquals("false", splash.getStringExtra("notif"));
        assertEquals("file:///android_asset/www/index.html", host.loaded().get(0));

        assertNotNull(host.bridge);
        assertEquals("com.brivenia.appypie", host.call("getPackageName"));
        JSONObject images = new JSONObject((String) host.call("getHeaderBGImg"));
        assertEquals("http://localhost:8090/images/header_480_44.png", images.getString("headerPortImgURL"));
        assertEquals("http://localhost:8090/images/bg_480_800.png", images.getString("bgPortImgURL"));
    }
}
