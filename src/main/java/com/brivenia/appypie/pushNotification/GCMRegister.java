/*
 * Fetches a push token for the sender id in gcm_defaultSenderId on a background thread and, back
 * on the main thread, passes it to Listener's SyntaskResult. A failed fetch is logged and yields
 * null, and then Listener is not called. Listener must be set before the task finishes to receive
 * the token.
 */
package com.brivenia.appypie.pushNotification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

// Gets this install's push registration token off the main thread and hands it to Listener
public class GCMRegister extends AsyncTask<Void, Void, String> {

    public OntaskCompleted Listener;
    private Context context;

    public GCMRegister(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (Exception e) {
            Log.e("GCMRegister", "No push token " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token != null && Listener != null) {
            Listener.SyntaskResult(token);
        }
    }
}
