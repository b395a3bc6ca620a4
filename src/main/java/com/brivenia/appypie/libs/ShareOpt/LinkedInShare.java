package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;

public class LinkedInShare {

    private Context context;

    public LinkedInShare(Context context) {
        this.context = context;
    }

    public void SharePost(String title, String description, String url, String image) {
    }
}
