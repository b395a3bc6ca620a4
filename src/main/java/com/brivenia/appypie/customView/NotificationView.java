/*
 * Builds and posts a system notification from the constructor alone, keeping no state in the
 * object. On Android O and later it first registers a default-importance channel. Title and
 * subtitle fall back or are left out when empty. Without an image URL the notification is posted
 * at once. Otherwise a background thread fetches the picture through
 * StaticData.getBitmapDataofAnyUrl and posts afterwards, with the picture if the download
 * succeeded and without it if not.
 */
package com.brivenia.appypie.customView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;

// Posts a notification; a tap on it opens HomeActivity as a push does, with the values it carries
public class NotificationView {

    /**
     * Channel id shared by every notification posted here; registering the same id again on each
     * call does not add a second channel.
     */
    private static final String CHANNEL = "notifications";

    public NotificationView(final Context context, String title, String subTitle, String extraValues, final String imageUrl, String message) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        // Channels exist only from Android O on, so older versions use the builder without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("frompushnotification", "true");
        intent.putExtra("extraValues", extraValues);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with SINGLE_TOP hands
        // the intent to a HomeActivity already on top instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // extraValues must not be null. Its hash is both the notification id and the PendingIntent
        // request code, so a second notification with the same extraValues replaces the first and
        // shares its PendingIntent, while different values get separate ones unless their hashes
        // collide.
        final int id = extraValues.hashCode();
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a tap always carries the latest extraValues.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title == null || title.isEmpty() ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (subTitle != null && !subTitle.isEmpty()) {
            builder.setSubText(subTitle);
        }
        // A null, empty or whitespace-only URL means a text-only notification posted right away.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            manager.notify(id, builder.build());
            return;
        }
        // The picture is downloaded off the main thread, then shown under the message
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; a failed or undecodable download comes back as null.
                Bitmap picture = StaticData.getBitmapDataofAnyUrl(imageUrl, context);
                if (picture != null) {
                    // BigPictureStyle replaces the BigTextStyle set earlier, so the expanded view
                    // shows the picture.
                    builder.setLargeIcon(picture).setStyle(new Notification.BigPictureStyle().bigPicture(picture));
                }
                // Posted in both cases, so a failed download still yields the text notification.
                manager.notify(id, builder.build());
            }
        }).start();
    }
}
