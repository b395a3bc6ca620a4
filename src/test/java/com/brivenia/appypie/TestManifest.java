package com.brivenia.appypie;

import com.brivenia.appypie.utils.StaticData;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// A test's own www/manifest.json, bundled as the app reads it: an asset package laid over the app's assets
public class TestManifest {

    /**
     * Holds the raw text of the first read, so later overlays from use() never change what
     * bundled() returns.
     */
    private static String bundled;

    // The app's own bundled manifest, as read before any test laid its own over it
    public static JSONObject bundled() throws Exception {
        // Read once, lazily; a read after use() would return the overlaid manifest instead of the
        // app's own.
        if (bundled == null) {
            bundled = StaticData.getJSONFromAsset(RuntimeEnvironment.getApplication(), "www/manifest.json");
        }
        // A new object on each call, so a test can edit its copy without touching the cached text.
        return new JSONObject(bundled);
    }

    /**
     * The zip entry must sit under assets/ so the asset manager resolves it at the same
     * "www/manifest.json" path the app reads.
     */
    public static void use(JSONObject manifest) throws Exception {
        File zip = File.createTempFile("manifest", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/www/manifest.json"));
            out.write(manifest.toString().getBytes("UTF-8"));
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(zip.getPath());
    }
}
