// Stand-in for Google Play services' GCM InstanceID API (com.google.android.gms.iid), whose registration
// service cannot be reached here. It does that service's part for this install: the first call makes a
// random install id, and getToken issues a random registration token for the install, the sender
// (authorizedEntity) and the scope, kept in the app's preferences as the real library keeps them, so
// the same install gets the same token until its data is cleared. Like the real call it blocks and
// refuses the main thread.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = store.getString("id", null);
        if (id == null) {
            id = random(8);
            store.edit().putString("id", id).commit();
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = id + ":APA91b" + random(105);
            store.edit().putString(key, token).commit();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
