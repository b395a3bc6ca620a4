package com.brivenia.appypie;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// The device's part for the start and the tests: installed apps, the media store, the geocoding
// service, media durations and the clipboard
public class Device {

    // Installs an app with a launcher activity <pkg>.Main, which also handles the action for the
    // data scheme when given (e.g. SENDTO mailto, VIEW geo)
    public static void install(String pkg, String action, String scheme) {
        // Activities and filters go into Robolectric's package manager, so intent resolution in
        // the app under test treats them as installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity must exist before filters can be attached to it. A second install of the
        // same package reuses it and adds its filters again.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        if (action != null) {
            IntentFilter handles = new IntentFilter(action);
            // Implicit intents started as activities carry CATEGORY_DEFAULT, so without it this
            // filter would never match them.
            handles.addCategory(Intent.CATEGORY_DEFAULT);
            handles.addDataScheme(scheme);
            pm.addIntentFilterForActivity(main, handles);
        }
    }

    // Saves a copy of a file into a table of Robolectric's MediaStore, as an app does; gives its Uri
    public static Uri addMedia(Uri table, String path) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        // The inserted row's DATA column names the file where the store expects the content, and
        // the copy puts the bytes there.
        Uri uri = resolver.insert(table, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File saved = new File(cursor.getString(0));
            // The store's directory may not exist yet. Files.copy throws if the target file
            // already exists.
            saved.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), saved.toPath());
        }
        return uri;
    }

    // A small real PNG picture
    public static File png(File dir, String name) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        // An 8 × 6 all-black RGB image with no alpha channel, written as real PNG bytes that image
        // decoders accept.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    public static void duration(String url, long millis) {
        // The duration is stored as decimal text under this url only, e.g. 90000 ms as "90000".
        ShadowMediaMetadataRetriever.addMetadata(url, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip gives null when nothing was copied, so this throws then. An item with no
        // text reads as "null".
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    // The address the geocoding service gives for any place, one line per argument
    public static void address(String... lines) {
        // Lines go in at indices 0 to n-1. Each call queues one more address after the earlier
        // ones.
        Address address = new Address(Locale.getDefault());
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        Geocoding.addresses.add(address);
    }

    // The geocoding service: every Geocoder answers the addresses set with address()
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, so every Geocoder shares it. reset() empties it between tests whenever
         * Robolectric uses this shadow.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates are ignored. At most maxResults addresses come back in queued order,
            // as a copy the caller may change; e.g. 3 queued and maxResults 1 gives the first.
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }

        @Resetter
        public static void reset() {
            addresses.clear();
        }
    }
}
