/*
 * Runs the single test method Session.run through JUnitCore from a plain main, so that
 * Robolectric's runner applies the Config shadows and sandbox to an interactive session. Session
 * keeps the AppHost and a set of cursors across input lines. Each line goes either to act, which
 * plays the device or user, or to host.call. After either, host.settle runs, and report prints
 * only what appeared since the previous report. Failures on a line are printed, and the loop goes
 * on to the next line.
 */
package com.brivenia.appypie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

// The start: runs the app in Robolectric, its host here. It launches HomeActivity, prints what the web view
// loaded, then reads bridge calls from standard input, one a line as the page's JavaScript makes them:
//   ["method", arg, ...]
// and prints what came back. Lines starting with "@" are the device's and the user's part (see README).
public class Start {

    /**
     * JUnitCore runs only Session.run, and the printed failure traces cover anything thrown
     * outside the per-line catch, such as launch errors. The exit status is 0 only when the test
     * passed, so a calling script can check it.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Config lists RecordingWebViewShadow, so each loadUrl and postUrl call on any WebView
     * lands in its static lists, which report reads through host.loaded().
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {RecordingWebViewShadow.class, Device.Geocoding.class})
    public static class Session {

        private AppHost host;
        // These are cursors: each holds how many loaded addresses, started intents, toasts or
        // shown dialogs have already been printed. report prints from the cursor up to the current
        // size and then leaves the cursor there. For example, with 3 loaded entries and urls at 1,
        // entries 1 and 2 are printed and urls becomes 3.
        private int urls, intents, toasts, dialogs;
        // Holds the content id of the remote media that @video last printed, so a cast line is
        // printed only when that id changes.
        private String casting;
        // These sets hold the screens already reported. Set.add returns false for a screen that is
        // already present, which keeps each opened or closed line from printing twice.
        private final java.util.Set<Activity> opened = new java.util.HashSet<>(), closed = new java.util.HashSet<>();

        // Everything runs inside this one test and ends only when input ends. The per-line catch
        // keeps bad lines from failing the test.
        @Test
        public void run() throws Exception {
            host = AppHost.launch();
            // This first report, before any input, prints what the app loaded and started at
            // launch.
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                // A blank line is skipped entirely: it is not echoed, settled or reported.
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Echoing the input with ">" lets a reader pair each call with the output lines
                // that follow it.
                System.out.println("> " + line);
                try {
                    JSONArray call = new JSONArray(line);
                    // An empty array makes getString(0) throw. The catch below prints that as an
                    // error.
                    if (call.getString(0).startsWith("@")) {
                        act(call);
                    } else {
                        // The method is looked up only to decide whether to print the value. If no
                        // bridge method has that name, the result is null and nothing is printed.
                        // A non-void method that returns null prints "=> null".
                        Method method = bridgeMethod(call.getString(0));
                        Object value = host.call(call);
                        if (method != null && method.getReturnType() != void.class) {
                            System.out.println("=> " + value);
                        }
                    }
                    // Settling after both kinds of line puts posted work and started screens in
                    // place before report looks. This is skipped on an error, but report still
                    // runs.
                    host.settle();
                } catch (Exception e) {
                    // Malformed JSON, a missing argument and an exception from the app all end up
                    // here. The session continues with the next line.
                    System.out.println("error: " + e);
                }
                report();
            }
        }

        // getMethods includes inherited public methods. With overloads, the first match in that
        // array's order wins, and only its return type is used.
        private Method bridgeMethod(String name) {
            for (Method method : host.bridge.getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
            return null;
        }

        // The device's and the user's part
        private void act(JSONArray call) throws Exception {
            // The top screen is read once, before the switch, so an action that opens a new screen
            // still works on the screen that was on top when the line arrived.
            Activity top = host.top();
            Context app = RuntimeEnvironment.getApplication();
            switch (call.getString(0)) {
                case "@click": {
                    View view = AppHost.view(top, call.getString(1));
                    if (view == null) {
                        System.out.println("no view " + call.getString(1) + " on " + top.getClass().getSimpleName());
                    } else {
                        view.performClick();
                    }
                    break;
                }
                case "@dialog": {
                    // Taps the text or list item of the latest dialog
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // tap searches the dialog's whole view tree. No dialog at all, or no match,
                    // prints the same note.
                    if (dialog == null || !tap(dialog.getWindow().getDecorView(), call.getString(1))) {
                        System.out.println("no dialog item " + call.getString(1));
                    }
                    break;
                }
                case "@type": {
                    // Types into the latest dialog's text field
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // This line has no null checks. Without a dialog or an EditText in it, the
                    // NullPointerException goes to run's catch and prints as an error.
                    android.widget.EditText field = find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
                    field.setText(call.getString(1));
                    break;
                }
                case "@result": {
                    // An activity result as the system hands it back: requestCode, resultCode, data Uri, extras
                    Intent data = new Intent();
                    // The Uri is set only when a fourth element exists and is not JSON null, so
                    // ["@result",1,-1,null,{"k":"v"}] delivers extras without data.
                    // JSONObject.getString turns numbers into strings, so every extra arrives as a
                    // String.
                    if (call.length() > 3 && !call.isNull(3)) {
                        data.setData(Uri.parse(call.getString(3)));
                    }
                    if (call.length() > 4) {
                        JSONObject extras = call.getJSONObject(4);
                        for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            data.putExtra(key, extras.getString(key));
                        }
                    }
                    // onActivityResult is protected, so it is reached by reflection. The Method is
                    // taken from Activity, but invoke still dispatches to the top screen's own
                    // override.
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(top, call.getInt(1), call.getInt(2), data);
                    break;
                }
                case "@back":
                    top.onBackPressed();
                    break;
                case "@show":
                    show(top.getWindow().getDecorView());
                    break;
                case "@location": {
                    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                    // A fix is enabled and simulated on both GPS and network providers, so
                    // listeners on either one receive it. Each fix is stamped with the current
                    // time.
                    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                        Location location = new Location(provider);
                        location.setLatitude(call.getDouble(1));
                        location.setLongitude(call.getDouble(2));
                        location.setTime(System.currentTimeMillis());
                        shadowOf(manager).setProviderEnabled(provider, true);
                        shadowOf(manager).simulateLocation(location);
                    }
                    break;
                }
                case "@notification": {
                    // Opens the latest notification, as a tap on it does
                    List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                    // With no notifications posted, index -1 throws, and this prints as an error.
                    Notification latest = all.get(all.size() - 1);
                    latest.contentIntent.send();
                    break;
                }
                case "@page": {
                    // The page the top screen's web view was handed in place of an address
                    android.webkit.WebView web = find(top.getWindow().getDecorView(), android.webkit.WebView.class);
                    // This prints "no page" when the screen has no WebView or when its WebView was
                    // never given data in place of an address.
                    boolean none = web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null;
                    System.out.println(none ? "no page" : "page: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
                    break;
                }
                case "@navigate": {
                    // The top screen's web view goes to an address, as a link or a redirect takes it
                    android.webkit.WebView web = find(top.getWindow().getDecorView(), android.webkit.WebView.class);
                    android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                    String url = call.getString(1);
                    // The address is loaded only when the client does not take it over. That
                    // loadUrl goes through RecordingWebViewShadow, so the next report lists it.
                    if (!client.shouldOverrideUrlLoading(web, url)) {
                        web.loadUrl(url);
                    }
                    // The page callbacks fire only when the web view's last load is this very
                    // address. A client that handled the link some other way gets no onPageStarted
                    // or onPageFinished.
                    if (url.equals(shadowOf(web).getLastLoadedUrl())) {
                        client.onPageStarted(web, url, null);
                        client.onPageFinished(web, url);
                    }
                    break;
                }
                case "@item":
                    // Taps a row of a list on the top screen: by its text, or ["@item","listIdName",position]
                    if (call.length() > 2) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) AppHost.view(top, call.getString(1));
                        int position = call.getInt(2);
                        // getChildAt counts only the rows on screen, so the position is offset by
                        // the first visible one. For example, position 5 with first visible 3
                        // gives child 2.
                        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                    } else if (!tap(top.getWindow().getDecorView(), call.getString(1))) {
                        System.out.println("no item " + call.getString(1));
                    }
                    break;
                case "@install": { // an app on the device: package, and an action (e.g. SENDTO) and data scheme it handles
                    // An empty action means none. A name without a dot gets the platform prefix,
                    // so "SENDTO" becomes "android.intent.action.SENDTO". A dotted name is passed
                    // through as it is. The scheme is null when absent.
                    String action = call.optString(2, "");
                    Device.install(call.getString(1), action.isEmpty() ? null
                            : action.contains(".") ? action : "android.intent.action." + action, call.optString(3, null));
                    break;
                }
                case "@media": // a copy of a file saved into the media store ("images" or "video"); prints its Uri
                    // Only "video" as the third element picks the video store. Anything else,
                    // including a missing element, picks images.
                    System.out.println("media: " + Device.addMedia("video".equals(call.optString(2)) ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, call.getString(1)));
                    break;
                case "@duration": // how long the media at an address plays, in ms
                    Device.duration(call.getString(1), call.getLong(2));
                    break;
                case "@address": { // the address lines the geocoder gives for any place
                    // Every element after the first becomes one address line, so a bare
                    // ["@address"] gives an empty array.
                    String[] lines = new String[call.length() - 1];
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = call.getString(i + 1);
                    }
                    Device.address(lines);
                    break;
                }
                case "@clipboard":
                    System.out.println("clipboard: " + Device.clipboard());
                    break;
                case "@service": {
                    // The system runs the services the app started
                    Intent service;
                    // Each getNextStartedService takes one intent off the queue, so the loop ends
                    // once every started service has run. Each one is created and then given a
                    // start command with flags 0 and start id 1. asSubclass throws if the named
                    // class is not a Service.
                    while ((service = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
                        Class<?> type = Class.forName(service.getComponent().getClassName());
                        org.robolectric.Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                        System.out.println("service: " + type.getSimpleName());
                    }
                    break;
                }
                case "@network": {
                    // The network goes off (false) or comes back (true); the system broadcasts the change
                    android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // true installs a connected Wi-Fi network as the active one, and false leaves
                    // no active network. The broadcast then tells the app's receivers about the
                    // change.
                    shadowOf(connectivity).setActiveNetworkInfo(call.getBoolean(1) ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
                    app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                }
                case "@beacon":
                    // A beacon comes in range: ["@beacon","uuid",major,minor]
                    com.radiusnetworks.ibeacon.IBeaconManager.getInstanceForApplication(app)
                            .putInRange(new com.radiusnetworks.ibeacon.IBeacon(call.getString(1), call.getInt(2), call.getInt(3)));
                    break;
                case "@closead": {
                    // The user closes the interstitial ad on screen
                    java.lang.reflect.Field admob = HomeActivity.class.getDeclaredField("admob"), ad = admob.getType().getDeclaredField("mInterstitialAd");
                    admob.setAccessible(true);
                    ad.setAccessible(true);
                    ((com.google.android.gms.ads.InterstitialAd) ad.get(admob.get(host.home.get()))).close();
                    break;
                }
                case "@video": {
                    // The device's players: ["@video","prepared"] readies the top screen's video; then prints what plays and what is cast
                    android.widget.VideoView video = find(top.getWindow().getDecorView(), android.widget.VideoView.class);
                    // optString gives "" when the second element is missing, so a bare ["@video"]
                    // only prints state. The settle after onPrepared lets the screen start
                    // playback before isPlaying is read.
                    if (video != null && call.optString(1).equals("prepared")) {
                        shadowOf(video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
                        host.settle();
                    }
                    com.google.android.youtube.player.YouTubePlayerView tube = find(top.getWindow().getDecorView(), com.google.android.youtube.player.YouTubePlayerView.class);
                    if (video != null) {
                        System.out.println("video: " + shadowOf(video).getVideoURIString() + (video.isPlaying() ? " playing" : " paused"));
                    } else if (tube != null && tube.getPlayer() != null) {
                        System.out.println("youtube: " + tube.getPlayer().getVideoId() + (tube.getPlayer().isPlaying() ? " playing" : " paused"));
                    }
                    com.google.android.gms.cast.MediaInfo cast = com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.getInstance().getRemoteMedia();
                    // The assignment inside the print updates casting, so the same remote content
                    // is not printed again on the next @video.
                    if (cast != null && !cast.getContentId().equals(casting)) {
                        System.out.println("cast: " + (casting = cast.getContentId()));
                    }
                    break;
                }
                case "@castDevice":
                    // A cast device comes up on the network
                    android.support.v7.media.MediaRouter.getInstance(app).addRoute(call.getString(1));
                    break;
                case "@wait":
                    host.settle(call.getLong(1));
                    break;
                case "@capture":
                    // The camera app's part: writes a picture where the latest intent's EXTRA_OUTPUT says
                    PocketDevice.capture(host.lastStarted());
                    break;
                case "@steps":
                    // The step counter reports its count (the device gets one the first time)
                    PocketDevice.steps(call.getInt(1));
                    break;
                case "@flash":
                    // The device gets a camera with a flash
                    PocketDevice.flash();
                    break;
                case "@facebook":
                    // The user's part on Facebook's login screen: signs that profile in (null signs out)
                    com.facebook.login.LoginManager.signInForTest(call.optJSONObject(1));
                    break;
                case "@decoder":
                    // The device's media decoder: every file plays for the given milliseconds
                    PocketDevice.decoder(call.getInt(1));
                    break;
                default:
                    // An unknown action only prints a note. settle and report still run for that
                    // line.
                    System.out.println("unknown host action " + call.getString(0));
            }
        }

        // Searches depth-first and stops at the first view that handles the text. A list matches
        // an adapter item whose String.valueOf equals the text exactly, and it passes
        // getChildAt(i) for position i, which holds only while the first visible row is 0. A
        // TextView, including a button, matches regardless of case and returns performClick's
        // result. A false result lets the parent's loop try the next sibling. A list with no
        // matching item falls through to its own child rows.
        private static boolean tap(View view, String text) {
            if (view instanceof AbsListView) {
                AbsListView list = (AbsListView) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                        return true;
                    }
                }
            }
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
                return view.performClick();
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (tap(((ViewGroup) view).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Searches pre-order and depth-first, so the root itself can match. The first match wins,
        // and null means no view of that type exists in the tree.
        private static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = find(((ViewGroup) view).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        // A view that is not VISIBLE is skipped together with its whole subtree. Ids of 0 or
        // below, which include NO_ID, get an empty name instead of a resource lookup that would
        // fail.
        private static void show(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
                System.out.println("  text " + id + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    show(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        // Prints what happened since the last report
        private void report() {
            List<String> loaded = host.loaded();
            for (; urls < loaded.size(); urls++) {
                System.out.println("loaded: " + loaded.get(urls));
            }
            for (; intents < host.started.size(); intents++) {
                System.out.println("started: " + describe(host.started.get(intents)));
            }
            // The home screen is never listed as opened. Each other screen is listed once with its
            // title, and any screen is listed once as closed once isFinishing turns true.
            for (Activity screen : host.screens) {
                if (screen != host.home.get() && opened.add(screen)) {
                    System.out.println("opened: " + screen.getClass().getSimpleName() + " titled \"" + AppHost.title(screen) + "\"");
                }
                if (screen.isFinishing() && closed.add(screen)) {
                    System.out.println("closed: " + screen.getClass().getSimpleName());
                }
            }
            // When several toasts appeared since the last report, only the latest text is printed,
            // and the cursor jumps to the total.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                System.out.println("dialog:");
                show(shown.get(dialogs).getWindow().getDecorView());
            }
        }

        // The output joins the action (or nothing), the component class, data, type and each extra
        // as key=value. An Intent extra is described recursively in brackets, and a String[] is
        // shown by its elements. trim drops the leading space when there is no action, so an
        // intent with only data x gives "data=x".
        private static String describe(Intent intent) {
            StringBuilder text = new StringBuilder();
            text.append(intent.getAction() != null ? intent.getAction() : "");
            if (intent.getComponent() != null) {
                text.append(" ").append(intent.getComponent().getClassName());
            }
            if (intent.getData() != null) {
                text.append(" data=").append(intent.getData());
            }
            if (intent.getType() != null) {
                text.append(" type=").append(intent.getType());
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    text.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                            : value instanceof String[] ? java.util.Arrays.toString((String[]) value) : value);
                }
            }
            return text.toString().trim();
        }
    }
}
