package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.net.Uri;

public class LinkedInShare {

    private static final String Inst_Package = "com.linkedin.android";
    private Context context;

    public LinkedInShare(Context context) {
        this.context = context;
    }

    // LinkedIn takes the post's picture from the shared page, so the image is not sent along
    public void SharePost(String title, String description, String url, String image) {
        PackageLook.shareOrOpen(context, Inst_Package, (title + " " + description).trim() + " " + url,
                "https://www.linkedin.com/shareArticle?mini=true&url=" + Uri.encode(url)
                        + "&title=" + Uri.encode(title) + "&summary=" + Uri.encode(description));
    }
}
