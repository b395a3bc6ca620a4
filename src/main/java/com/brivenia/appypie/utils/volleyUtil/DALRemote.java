package com.brivenia.appypie.utils.volleyUtil;

import android.content.Context;
import android.net.Uri;

import com.brivenia.appypie.utils.AppypieCallback;

import java.util.Map;

public class DALRemote {

    public static void uploadFileOnServer(String url, Context context, Map<String, String> params, String filePaths, boolean single, AppypieCallback<String> callback) {
    }

    public static void apiHitAsJsonRequest(Context context, String url, Map<String, String> params, AppypieCallback<String> callback) {
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return null;
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return null;
    }

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return null;
    }

    public static String getRealPathFromURI_BelowAPI11ForVideo(Context context, Uri uri) {
        return null;
    }

    public static String getRealPathFromURI_API11to18ForVideo(Context context, Uri uri) {
        return null;
    }

    public static String getRealPathFromURI_API19ForVideo(Context context, Uri uri) {
        return null;
    }
}
