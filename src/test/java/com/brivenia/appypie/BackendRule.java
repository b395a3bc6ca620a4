package com.brivenia.appypie;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appypie.backend.BackendServer;
import com.brivenia.appypie.utils.SharePreferenceAppypie;
import com.brivenia.appypie.utils.StaticData;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

// Starts the backend stand-in on a free port with an empty data folder, gives the app its own manifest
// (read before the bundled one) pointing at it, and clears the statics the app keeps between tests
public class BackendRule extends ExternalResource {

    public BackendServer server;
    public File data;

    @Override
    protected void before() throws Throwable {
        data = Files.createTempDirectory("backend").toFile();
        // Port 0 lets the system pick a free port; baseUrl() carries the port that was chosen.
        server = BackendServer.start(0, data);
        RecordingWebViewShadow.loaded.clear();
        // Clears the static instance kept in SharePreferenceAppypie, so a test does not start with
        // the one a previous test left behind.
        Field share = SharePreferenceAppypie.class.getDeclaredField("share");
        share.setAccessible(true);
        share.set(null, null);
        // Written before any test launches the app, so every launch sees version "1" and this
        // backend.
        appManifest(manifest("1"));
    }

    @Override
    protected void after() {
        server.stop();
        FileUtils.deleteQuietly(data);
    }

    // The bundled manifest with this backend as reseller and the given version
    public JSONObject manifest(String version) throws Exception {
        JSONObject manifest = new JSONObject(StaticData.getJSONFromAsset(RuntimeEnvironment.getApplication(), "www/manifest.json"));
        // Only reseller and version are replaced. Everything else comes from the bundled asset.
        manifest.getJSONObject("appData").put("reseller", server.baseUrl()).put("version", version);
        return manifest;
    }

    public static File appManifestFile() {
        Context app = RuntimeEnvironment.getApplication();
        // A "files" folder inside the app's files directory, not the files directory itself.
        return new File(app.getFilesDir(), "files/manifest.json");
    }

    public static void appManifest(JSONObject manifest) throws Exception {
        FileUtils.writeStringToFile(appManifestFile(), manifest.toString(), "UTF-8");
    }

    public String read(String path) throws Exception {
        return FileUtils.readFileToString(new File(data, path), "UTF-8");
    }

    // Runs the app's main looper until the condition holds (background work and the backend answer meanwhile)
    public static void await(AppHost host, BooleanSupplier done) {
        // At most 100 rounds of settle(100): up to 10 s of looper clock and at least 4 s of real
        // sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.settle(100);
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    // Waits until the web view was handed a callback starting with the given text, and returns it
    public static String awaitLoaded(AppHost host, String prefix) {
        await(host, () -> last(host, prefix) != null);
        return last(host, prefix);
    }

    private static String last(AppHost host, String prefix) {
        // Searches newest first, so the latest callback with the prefix wins over earlier ones.
        for (int i = host.loaded().size() - 1; i >= 0; i--) {
            if (host.loaded().get(i).startsWith(prefix)) {
                return host.loaded().get(i);
            }
        }
        return null;
    }
}
