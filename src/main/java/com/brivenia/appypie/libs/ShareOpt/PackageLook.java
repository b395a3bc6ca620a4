/*
 * Checks whether an app package is installed and, through shareOrOpen, sends text to that app or
 * falls back to a web share page.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageLook {

    /**
     * Installed means the package manager finds it; the NameNotFoundException it throws otherwise
     * becomes false.
     */
    public static boolean isPackageExisted(Context context, String targetPackage) {
        try {
            context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Shares the text to the app when it is installed, else opens the network's web share address
    static void shareOrOpen(Context context, String targetPackage, String text, String webShareUrl) {
        // A null package skips the check and goes straight to the web page; the shared text is
        // trimmed first.
        if (targetPackage != null && isPackageExisted(context, targetPackage)) {
            context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text.trim()).setPackage(targetPackage));
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webShareUrl)));
        }
    }
}
