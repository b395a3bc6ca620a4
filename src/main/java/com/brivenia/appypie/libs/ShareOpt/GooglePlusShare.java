/*
 * Shares a title and link to the network's app when it is installed, or else opens its web share
 * page with the link encoded.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.net.Uri;

public class GooglePlusShare {

    private static final String Inst_Package = "com.google.android.apps.plus";
    private Context context;

    public GooglePlusShare(Context context) {
        this.context = context;
    }

    public void ShareLink(String title, String url) {
        PackageLook.shareOrOpen(context, Inst_Package, title + " " + url,
                "https://plus.google.com/share?url=" + Uri.encode(url));
    }
}
