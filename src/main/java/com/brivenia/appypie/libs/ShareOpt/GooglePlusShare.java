package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;

public class GooglePlusShare {

    private Context context;

    public GooglePlusShare(Context context) {
        this.context = context;
    }

    public void ShareLink(String title, String url) {
    }
}
