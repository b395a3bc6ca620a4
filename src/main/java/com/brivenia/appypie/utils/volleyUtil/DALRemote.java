/*
 * Sends POST requests through one Volley queue shared by the class and returns the text answer, or
 * an error text, to an AppypieCallback. Each public sender first builds the whole body in memory,
 * either a multipart form with files or a JSON object. It then hands the body to send, which wraps
 * it in a request that is neither cached nor retried. queue keeps a single queue tied to the
 * application context and rebuilds it when that context changes. The remaining methods turn a
 * content Uri into the file path MediaStore records for it.
 */
package com.brivenia.appypie.utils.volleyUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.brivenia.appypie.utils.AppypieCallback;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class DALRemote {

    /**
     * Built lazily by queue and shared by every request of the class; queueContext is the
     * application context it was built on.
     */
    private static RequestQueue queue;
    private static Context queueContext;

    // Posts the params and each file of the comma-separated paths as multipart/form-data: one file as
    // "image" when single is set, else every file as "image[]". Answers on the main thread.
    public static void uploadFileOnServer(String url, Context context, Map<String, String> params, String filePaths, boolean single, AppypieCallback<String> callback) {
        // A fresh marker per call separates the parts; it is written before each part and, with a
        // trailing "--", closes the body.
        String boundary = "AppypieBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A param whose value is null is left out rather than sent as the text null.
                if (param.getValue() != null) {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                            + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (String path : filePaths == null ? new String[0] : filePaths.split(",")) {
                path = path.trim().replaceFirst("^file://", "");
                // Empty pieces and the literal text null are skipped, so "a.jpg,,null" uploads
                // just a.jpg.
                if (path.isEmpty() || path.equalsIgnoreCase("null")) {
                    continue;
                }
                File file = new File(path);
                // The part's type comes from the file's extension; an unknown extension falls back
                // to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + (single ? "image" : "image[]")
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                        + "\r\n\r\n").getBytes("UTF-8"));
                // Each file is read whole into memory; a missing or unreadable file throws, and
                // then no request is sent at all.
                body.write(FileUtils.readFileToByteArray(file));
                body.write("\r\n".getBytes("UTF-8"));
                // With single set, only the first usable path is read and sent.
                if (single) {
                    break;
                }
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Posted through the main looper, so read failures reach the caller on the same thread
            // as network answers.
            answerFailure(callback, "File not read: " + e);
            return;
        }
        send(context, url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), callback);
    }

    // Posts the map as a JSON object. Answers on the main thread.
    public static void apiHitAsJsonRequest(Context context, String url, Map<String, String> params, AppypieCallback<String> callback) {
        send(context, url, "application/json; charset=utf-8", new JSONObject(params).toString().getBytes(Charset.forName("UTF-8")), callback);
    }

    private static void send(Context context, String url, final String contentType, final byte[] body, final AppypieCallback<String> callback) {
        Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // A timeout or a lost connection has no networkResponse and reports the
                // VolleyError's text; a server answer reports its status and body, such as "HTTP
                // 500 " followed by the body.
                callback.failure(response == null ? String.valueOf(error)
                        : "HTTP " + response.statusCode + " " + new String(response.data == null ? new byte[0] : response.data, Charset.forName("UTF-8")));
            }
        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded with the charset named in the Content-Type header, or UTF-8
                // when none is given.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                return Response.success(new String(response.data, Charset.forName(charset)), null);
            }

            @Override
            protected void deliverResponse(String response) {
                callback.success(response);
            }
        };
        // POST answers are never kept; the next line sets a 30-second timeout with zero retries,
        // so the backoff multiplier has no effect.
        request.setShouldCache(false);
        // an upload is not sent twice
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue(context).add(request);
    }

    /**
     * Synchronized, so concurrent callers share one queue. Application contexts are compared by
     * identity; when the context changes, the old queue is stopped before a new one replaces it,
     * and using the application context lets the queue outlive the activity that made the request.
     */
    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    private static void answerFailure(final AppypieCallback<String> callback, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(error);
            }
        });
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        // The file path MediaStore keeps for a content Uri (its _data column), or null
        String[] column = {android.provider.MediaStore.MediaColumns.DATA};
        android.database.Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null; a provider without the _data column throws from
            // getColumnIndexOrThrow; the cursor is closed either way.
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
            // The document id must contain a colon; the part after the first colon is kept, so
            // "image:42" gives "42", and the prefix itself is not checked.
            String id = android.provider.DocumentsContract.getDocumentId(uri).split(":")[1];
            // The id is appended to the external images table's Uri and looked up there.
            uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        // Uris from any other authority are queried as given.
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
            // Uses the same id extraction as the image variant, but looks the id up in the
            // external video table.
            String id = android.provider.DocumentsContract.getDocumentId(uri).split(":")[1];
            uri = Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        return getRealPathFromURI_BelowAPI11(context, uri);
    }
}
