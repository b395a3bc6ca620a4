/*
 * Shows the splash layout and polls the static timer_count every 500 ms until it reaches 2, then
 * closes. Before closing it reopens HomeActivity with the extraValues extra when the notif extra
 * is "true".
 */
package com.brivenia.appypie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SplashActivity extends AppCompatActivity {

    // The page's stopSplash sets this to 2 once it has loaded; the splash then closes
    public static int timer_count = 0;
    private static final int CHECK_INTERVAL = 500;

    private final Handler handler = new Handler();
    private String notif, extraValues;

    /**
     * Reposts itself after each check, so the poll keeps running until the count is reached or
     * onDestroy removes it.
     */
    private final Runnable checkTimer = new Runnable() {
        @Override
        public void run() {
            if (timer_count >= 2) {
                closeSplash();
            } else {
                handler.postDelayed(checkTimer, CHECK_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Reset because a static field keeps the value from an earlier splash, which would close
        // this one at the first check.
        timer_count = 0;
        notif = getIntent().getStringExtra("notif");
        extraValues = getIntent().getStringExtra("extraValues");
        Log.i("SplashActivity", "plan " + getIntent().getStringExtra("plan") + " notif " + notif);
        handler.postDelayed(checkTimer, CHECK_INTERVAL);
    }

    private void closeSplash() {
        if ("true".equalsIgnoreCase(notif)) {
            // Opened from a notification: hand its values back to HomeActivity's onNewIntent
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("extraValues", extraValues);
            // CLEAR_TOP with SINGLE_TOP drops activities above a running HomeActivity and reuses
            // that instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkTimer);
        super.onDestroy();
    }
}
