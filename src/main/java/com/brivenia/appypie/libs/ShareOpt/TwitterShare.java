/*
 * Shares a title and link through an installed app from its package list, or else opens the
 * network's web post page with both encoded.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.net.Uri;

public class TwitterShare {

    private static final String[] Inst_Packages = {"com.twitter.android", "com.twitter.android.lite"};
    private Context context;
    private String twitterPackage;

    public TwitterShare(Context context) {
        this.context = context;
    }

    public void ShareLink(String title, String url) {
        // Checking again on each share picks up apps installed or removed since the last one.
        Config();
        PackageLook.shareOrOpen(context, twitterPackage, title + " " + url,
                "https://twitter.com/intent/tweet?text=" + Uri.encode(title) + "&url=" + Uri.encode(url));
    }

    // Picks the Twitter app installed on the device, if any
    public void Config() {
        twitterPackage = null;
        // The first installed package in the list wins.
        for (String pkg : Inst_Packages) {
            if (PackageLook.isPackageExisted(context, pkg)) {
                twitterPackage = pkg;
                return;
            }
        }
    }
}
