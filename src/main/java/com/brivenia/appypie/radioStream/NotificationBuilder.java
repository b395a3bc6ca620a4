/*
 * Cancels the music notification with id StaticData.MUSIC_NOTIFICATION_ID as soon as it is
 * created, then finishes itself. Starting this activity only removes that notification.
 */
package com.brivenia.appypie.radioStream;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brivenia.appypie.utils.StaticData;

public class NotificationBuilder extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager  manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(StaticData.MUSIC_NOTIFICATION_ID);

        finish();
    }

}
