package com.brivenia.appypie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Does the host's part for the start and the tests: launches HomeActivity, calls the page's bridge
// as its JavaScript would, runs the main looper, and opens the project's screens the app starts.
public class AppHost {

    /**
     * The address both page-load callbacks report, so the web view client sees the page it was
     * handed as loaded.
     */
    private static final String INDEX = "file:///android_asset/www/index.html";

    public final ActivityController<HomeActivity> home;
    public final Object bridge;
    public final List<Intent> started = new ArrayList<>();
    public final List<Activity> screens = new ArrayList<>();
    private final java.util.Map<Activity, Activity> openers = new java.util.HashMap<>();

    private AppHost(ActivityController<HomeActivity> home) {
        this.home = home;
        // Read only after setup() has run, since the constructor only ever gets a set-up
        // controller. The bridge is whatever object the web view registered under this JavaScript
        // name.
        this.bridge = shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
    }

    public static AppHost launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    public static AppHost launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests, so permission checks pass during
        // setup. If the package info can't be read, none are granted.
        shadowOf(app).grantPermissions(permissions(app));
        // Registered before the activity is built, so a bind made during setup already finds the
        // service's binder.
        bindable(app, com.brivenia.appypie.radioStream.AudioSignal.class);
        // getDeviceId in BridgeDeviceTest expects its answer to start with this value.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3c9a81d2e04b76"); // the device's id
        AppHost host = new AppHost(Robolectric.buildActivity(HomeActivity.class, intent).setup());
        // The page loads, as the device's web view reports it (Cordova's load timeout stops)
        android.webkit.WebViewClient client = shadowOf(HomeActivity.cordovaWebView).getWebViewClient();
        client.onPageStarted(HomeActivity.cordovaWebView, INDEX, null);
        client.onPageFinished(HomeActivity.cordovaWebView, INDEX);
        // Home is always the first screen, so top() finds it when nothing opened later is still
        // open.
        host.screens.add(host.home.get());
        host.settle(100);
        return host;
    }

    // The system's part for a service the app binds to: it is created, and bindService hands on its binder
    private static void bindable(Application app, Class<? extends android.app.Service> type) {
        Intent intent = new Intent(app, type);
        // The service is created once here, and this one binder is handed to every bind of this
        // intent.
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private static String[] permissions(Application app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (Exception e) {
            return new String[0];
        }
    }

    // Calls a bridge method by name with the page's arguments, on the main thread
    public Object call(String name, Object... args) throws Exception {
        // The first public method with the right name and argument count is used. Overloads with
        // the same count are not told apart.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], method.getParameterTypes()[i]);
                }
                try {
                    return method.invoke(bridge, values);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Rethrows the bridge's own exception rather than the reflection wrapper, so
                    // tests see what the bridge threw.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    // A JSON array line as the start reads it: ["method", arg, ...]
    public Object call(JSONArray line) throws Exception {
        // Element 0 is the method name and the rest are its arguments. An empty array fails here
        // with a negative size.
        Object[] args = new Object[line.length() - 1];
        for (int i = 1; i < line.length(); i++) {
            args[i - 1] = line.get(i);
        }
        return call(line.getString(0), args);
    }

    private static Object convert(Object value, Class<?> type) {
        // Both kinds of null become Java null, even for an int or boolean parameter. invoke then
        // rejects them.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated (2.9 becomes 2) and strings are parsed ("7" becomes 7). Any
            // other text throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only "true", in any case, parses as true, so "1" becomes false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        // Every other parameter type gets the string form, so 111 becomes "111".
        return value.toString();
    }

    // Runs the main looper for the given span of its clock, leaving background work time to answer,
    // then opens the screens that were started
    public void settle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each round idles the looper, sleeps 20 ms of real time for background threads, then
        // advances 50 ms of looper clock. settle(100) runs two rounds, and settle(75) also runs
        // two, so the span rounds up to 50s. An interrupt returns early and skips the final idle.
        for (long t = 0; t < millis; t += 50) {
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            looper.idleFor(Duration.ofMillis(50));
            openStarted();
        }
        looper.idle();
        openStarted();
    }

    public void settle() {
        settle(1000);
    }

    private void openStarted() {
        // Results go back before new starts are opened, so a screen that finished in this pass
        // answers its opener first.
        returnResults();
        Intent intent;
        // Drains every pending start, including those a screen makes while being set up here.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
            open(intent);
        }
    }

    // The system's part: a screen started for a result hands it to the screen that started it when it finishes
    private void returnResults() {
        // Iterates over a copy, because finished screens are removed from the map inside the loop.
        for (Activity screen : new ArrayList<>(openers.keySet())) {
            if (screen.isFinishing()) {
                Activity opener = openers.remove(screen);
                try {
                    shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // no result asked for
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // Only the app's own activities are built. Other starts (dialer, share, store) are only
        // recorded in started.
        if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.brivenia.appypie.")) {
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (type == HomeActivity.class) {
                // Home is reused through newIntent and is never added to screens or openers.
                home.newIntent(intent);
            } else {
                // Taken before the new screen is added, so the opener is whatever was on top when
                // the start happened.
                Activity opener = top();
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                screens.add(screen);
                openers.put(screen, opener);
            }
        } catch (Exception e) {
            // A screen that fails to build is printed, not thrown, so the test carries on without
            // it.
            System.out.println("could not open " + intent.getComponent().getClassName() + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    // The foremost screen that is still open
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return home.get();
    }

    public Intent lastStarted() {
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    public List<String> loaded() {
        // The list is static and shared by every host in the run. Tests clear it themselves.
        return RecordingWebViewShadow.loaded;
    }

    public String lastLoaded() {
        return loaded().isEmpty() ? null : loaded().get(loaded().size() - 1);
    }

    // The header title of an AppCompactView screen, else the activity's title
    public static String title(Activity activity) {
        View view = activity.findViewById(R.id.text_Tittle);
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(activity.getTitle());
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is answered with null instead of a
        // lookup.
        return id == 0 ? null : activity.findViewById(id);
    }
}
