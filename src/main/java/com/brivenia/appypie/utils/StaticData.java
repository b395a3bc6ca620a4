/*
 * Static helpers used across the app: asset and file I/O, dialogs and toasts, a connectivity
 * check, the storage folder, image download, query parsing, typeface loading and the now-playing
 * notification. The music helpers read and stop the players' static state in AudioPlayerActivity
 * and RadioPlayerActivity. Posting, checking and cancelling the music notification all go through
 * MUSIC_NOTIFICATION_ID, so they act on one notification slot.
 */
package com.brivenia.appypie.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.AudioPlayerActivity;
import com.brivenia.appypie.radioStream.NotificationBuilder;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.videoStream.VideoItem;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaticData {

    public static JSONObject jsonObject;

    // Id of the now-playing notification; NotificationBuilder cancels it
    public static final int MUSIC_NOTIFICATION_ID = 0;
    /**
     * A channel separate from push notifications so track updates can use low importance.
     */
    private static final String MUSIC_CHANNEL = "music";

    /**
     * Returns the asset's UTF-8 text, or null after any IOException, so callers must check for
     * null.
     */
    public static String getJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return IOUtils.toString(is, "UTF-8");
        } catch (IOException e) {
            Log.e("StaticData", "Asset not read " + fileName + " " + e);
            return null;
        }
    }

    /**
     * Creates the folder chain first; an existing file is overwritten, not appended to. The writer
     * is closed even when the write fails, and the IOException still reaches the caller.
     */
    public static void writeContent(String path, String fileName, String data) throws IOException {
        File dir = new File(path);
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, fileName));
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }

    // Logs the key hash of the app's signature, as Facebook's app settings ask for it
    public static void getHashKey(String packageName, Context context) {
        try {
            // One hash is logged per signature: the SHA-1 digest of the signature bytes, Base64
            // without line breaks.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.e("KeyHash", "" + e);
        }
    }

    public static void showAlertDialog(Context context, String title, String message, final AppypieCallback<String> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so only OK closes it and the callback gets success exactly once.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.success("");
                }
            }
        });
        builder.show();
    }

    // Its callers ask "Do you want to cancel ...?": Yes -> failure (cancel), No -> success (carry on)
    public static void showYesAndNoAlertDialog(Context context, String title, String message, final AppypieCallback<String> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // This dialog is cancelable, so Back or a touch outside closes it without calling either
        // callback.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.failure("");
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.success("");
                }
            }
        });
        builder.show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated as offline.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Connected only if there is an active network and it reports connected.
        return info != null && info.isConnected();
    }

    // The app's folder for the files it makes (photos, recordings, shared images)
    public static File getStorageDirectory(Context context) {
        // A subfolder named after the app inside the app-specific external files folder; mkdirs
        // makes any missing parents.
        File dir = new File(context.getExternalFilesDir(null), context.getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void stopAllMediaPlayer(Context context) {
        // Each player is stopped only if it exists and is playing. An exception from the first
        // skips the second, but is only logged.
        try {
            if (AudioPlayerActivity.mp != null && AudioPlayerActivity.mp.isPlaying()) {
                AudioPlayerActivity.mp.stop();
            }
            if (RadioPlayerActivity.audioSignal != null && RadioPlayerActivity.audioSignal.isPlaying()) {
                RadioPlayerActivity.audioSignal.stop();
            }
        } catch (Exception e) {
            Log.e("StaticData", "stopAllMediaPlayer " + e);
        }
        // Outside the try, so the music notification is cancelled even when stopping a player
        // failed.
        removeNotification(context);
    }

    // Downloads an image; call it off the main thread where the caller can
    public static Bitmap getBitmapDataofAnyUrl(String url, Context context) {
        // Blocks on the network in the calling thread. Any failure gives null, and so does a
        // stream BitmapFactory cannot decode.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Disconnects after decoding or after a failure alike.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("StaticData", "Image not downloaded " + url + " " + e);
            return null;
        }
    }

    /**
     * Keys and values are URL-decoded ('+' becomes a space) and kept in query order. Pairs without
     * '=' or with an empty key are dropped, and a repeated key keeps its last value in its first
     * position. E.g. "a=1&b&=2&a=x%20y" gives {a="x y"}.
     */
    public static Map<String, String> splitQuery(URL url) throws IOException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            return queryPairs;
        }
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            if (idx > 0) {
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return queryPairs;
    }

    public static boolean isNotificationVisible(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // Matches any of the app's active notifications with this id, whoever posted it.
            if (notification.getId() == MUSIC_NOTIFICATION_ID) {
                return true;
            }
        }
        return false;
    }

    public static void removeNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Safe to call when nothing is shown; cancelling an absent id does nothing.
        manager.cancel(MUSIC_NOTIFICATION_ID);
    }

    // The now-playing notification (artist, track) of the player last opened: RadioPlayerActivity.radioflag or
    // AudioPlayerActivity.flagPlay tell playing (1) from stopped or paused; tapping it closes it through NotificationBuilder
    public static void UpdateNotificationMusic(Context context, String artist, String track) {
        // The radio's flag counts only when checkradioflag names RadioPlayerActivity; in every
        // other case the audio player's flag decides.
        boolean playing = "RadioPlayerActivity".equals(RadioPlayerActivity.checkradioflag)
                ? RadioPlayerActivity.radioflag == 1 : AudioPlayerActivity.flagPlay == 1;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts the frequent track updates without sound.
            manager.createNotificationChannel(new NotificationChannel(MUSIC_CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, MUSIC_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, NotificationBuilder.class);
        // Request code 0 and no extras, so every call reuses the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Ongoing only while playing, so a stopped or paused player's notification can be swiped
        // away.
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(artist == null || artist.isEmpty() ? context.getString(R.string.app_name) : artist)
                .setContentText(track)
                .setOngoing(playing)
                .setContentIntent(pendingIntent);
        // Same id each time, so each call replaces the previous notification.
        manager.notify(MUSIC_NOTIFICATION_ID, builder.build());
    }

    public static String[] getArrayFromString(String value, String separator) {
        // The separator is quoted, so characters like "|" match literally. value must not be null,
        // and trailing empty parts are dropped: "a|b||" with "|" gives ["a", "b"].
        return value.split(java.util.regex.Pattern.quote(separator));
    }

    public static VideoItem getVideoItem(List<VideoItem> videoList, String videoId) {
        for (VideoItem item : videoList) {
            // The first match wins; a null videoId matches nothing, and no match gives null.
            if (videoId != null && videoId.equals(item.getVidoeId())) {
                return item;
            }
        }
        return null;
    }

    public static Typeface getTypeface(Context context, String assetPath) {
        try {
            // null when the asset is missing or cannot be read as a font.
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
            return null;
        }
    }
}
