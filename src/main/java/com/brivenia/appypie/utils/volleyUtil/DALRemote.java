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
        // The file path MediaStore keeps for a content Uri (its _data column), or null
        String[] column = {android.provider.MediaStore.MediaColumns.DATA};
        android.database.Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column[0])) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return getRealPathFromURI_BelowAPI11(context, uri);
    }

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // A pick from the documents UI ("image:42") is the image with that id in MediaStore
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String id = android.provider.DocumentsContract.getDocumentId(uri).split(":")[1];
            uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        return getRealPathFromURI_BelowAPI11(context, uri);
    }

    public static String getRealPathFromURI_BelowAPI11ForVideo(Context context, Uri uri) {
        return getRealPathFromURI_BelowAPI11(context, uri);
    }

    public static String getRealPathFromURI_API11to18ForVideo(Context context, Uri uri) {
        return getRealPathFromURI_BelowAPI11(context, uri);
    }

    public static String getRealPathFromURI_API19ForVideo(Context context, Uri uri) {
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String id = android.provider.DocumentsContract.getDocumentId(uri).split(":")[1];
            uri = Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        return getRealPathFromURI_BelowAPI11(context, uri);
    }
}
