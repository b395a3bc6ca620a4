package com.brivenia.appypie.customView;

import android.content.Context;

public class NotificationView {

    public NotificationView(Context context, String title, String subTitle, String extraValues, String imageUrl, String message) {
    }
}
