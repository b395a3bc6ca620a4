package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;

public class TwitterShare {

    private Context context;

    public TwitterShare(Context context) {
        this.context = context;
    }

    public void ShareLink(String title, String url) {
    }

    public void Config() {
    }
}
