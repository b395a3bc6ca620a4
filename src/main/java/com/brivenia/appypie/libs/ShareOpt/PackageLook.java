package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageLook {

    public static boolean isPackageExisted(Context context, String targetPackage) {
        try {
            context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
