/*
 * Stand-in for androidx AppCompat's AppCompatActivity, which Cordova's framework
 * (org.apache.cordova:framework 10.1.1) extends. The served androidx AppCompat cannot
 * share one resource table with the support-library AppCompat this app uses, so this is
 * a plain android.app.Activity: every member Cordova calls on it (lifecycle callbacks,
 * runOnUiThread, startActivity(ForResult), requestPermissions, finish, ...) is Activity's own.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
