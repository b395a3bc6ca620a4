/*
 * Robolectric tests of the app's video screens, each driven through AppHost the way the page's
 * bridge calls would drive them. setUp picks the layout and launches the host. Tests then call
 * playLiveSteamVideo, playDefaultVideo or playYoutubeWatch with the JSON built from the constants,
 * settle, and inspect the top screen's views, the intents it started, the cast manager and the
 * YouTube player. Helpers report the VideoView as prepared and dispatch touches. The layout name
 * and the cast and router singletons are static, so tests set or clear them before use.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivenia.appypie.libs.ShareOpt.FacebookShare;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.videoStream.HorizontalListView;
import com.brivenia.appypie.videoStream.VideoPlayerActivty;
import com.brivenia.appypie.videoStream.VideoViewPlayerActivity;
import com.brivenia.appypie.videoStream.YouTubeActivity;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class VideoPlayersTest {

    /**
     * LIST has two entries whose value fields are ONE and TWO, so index "0" plays ONE and index
     * "1" plays TWO.
     */
    private static final String ONE = "http://localhost:8090/v/one.mp4", TWO = "http://localhost:8090/v/two.mp4";
    private static final String LIST = "[{\"name\":\"First\",\"iconName\":\"\",\"description\":\"Desc one\",\"uploadedOn\":\"2016-01-02\",\"value\":\"" + ONE + "\"},"
            + "{\"name\":\"Second\",\"iconName\":\"\",\"description\":\"Desc two\",\"uploadedOn\":\"2016-02-03\",\"value\":\"" + TWO + "\"}]";
    /**
     * TUBES mimics search results: each item carries id.videoId and snippet.title, built by tube
     * below.
     */
    private static final String TUBES = "{\"items\":[" + tube("dQw4w9WgXcQ", "Tube one") + "," + tube("9bZkp7q19f0", "Tube two") + "]}";

    private AppHost host;

    private static String tube(String id, String title) {
        return "{\"id\":{\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"" + title + "\",\"description\":\"\",\"publishedAt\":\"2016\"}}";
    }

    @Before
    public void setUp() throws Exception {
        // tempLayoutName is static and is read when the screen is built. Setting it before each
        // launch keeps a layout chosen by an earlier test from carrying over.
        TempMainActivity.tempLayoutName = "semislide";
        host = AppHost.launch();
    }

    private Activity play(String json, String index, String openInNativeBrowser) throws Exception {
        // The first address is always ONE. When json is a list, the video played comes from the
        // list and the index instead, as the first test shows with index "1" giving TWO.
        host.call("playLiveSteamVideo", ONE, json, index, "Videos", openInNativeBrowser, "1", "1", "1");
        host.settle();
        return host.top();
    }

    /**
     * Robolectric's VideoView never prepares itself, so the test calls its registered prepared
     * listener directly and then settles 300 ms so the screen can start playback and fill its
     * texts.
     */
    private VideoView prepared(Activity screen) {
        VideoView video = screen.findViewById(R.id.buffer);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        host.settle(300);
        return video;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A down event and an up event 50 ms later at the same point are sent to the list itself, so
     * the list's own touch handling decides which row was hit.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void liveStreamListPlaysTheIndexedVideoAndATappedRow() throws Exception {
        Activity screen = play(LIST, "1", "0");
        assertTrue(screen instanceof VideoPlayerActivty);
        VideoView video = prepared(screen);
        assertEquals(TWO, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals("Second", text(screen, R.id.videoInfo_title_txtView));
        assertEquals("Desc two", text(screen, R.id.videoInfo_desc_txtView));
        assertEquals("2016-02-03", text(screen, R.id.videoInfo_Date_txtView));

        // A touch on the first row of the sideways list plays that video
        HorizontalListView list = screen.findViewById(R.id.hlv_videoList);
        // Two list entries give two laid-out rows, and the positive width check below shows layout
        // has run before the touch.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(row.getWidth() > 0);
        // x is the row's centre in the list's coordinates minus the scroll offset, and y is half
        // the row's height.
        tap(list, row.getLeft() + row.getWidth() / 2f - list.getScrollX(), row.getHeight() / 2f);
        prepared(screen);
        assertEquals(ONE, shadowOf(video).getVideoURIString());
        assertEquals("First", text(screen, R.id.videoInfo_title_txtView));
    }

    @Test
    public void liveStreamPlainUrlPlaysAloneAndNativeBrowserGoesToTheSystemPlayer() throws Exception {
        Activity screen = play(ONE, "0", "0");
        VideoView video = prepared(screen);
        assertEquals(ONE, shadowOf(video).getVideoURIString());
        // A plain address that is not a list leaves the sideways list with no rows.
        assertEquals(0, ((HorizontalListView) screen.findViewById(R.id.hlv_videoList)).getChildCount());

        int screens = host.screens.size();
        play(LIST, "0", "1");
        Intent intent = host.lastStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ONE, intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertEquals(screens, host.screens.size());
    }

    @Test
    public void eachLayoutShowsItsSocialTabsFromTheMenuButton() throws Exception {
        // The three tab containers line up by index with the three layout names.
        int[] tabGroups = {R.id.ll_socailTabGroup, R.id.fl_bottomSocialLayout, R.id.ll_detailPageSlideView};
        String[] names = {"top", "bottom", "slide"};
        for (int i = 0; i < names.length; i++) {
            TempMainActivity.tempLayoutName = names[i];
            Activity screen = play(LIST, "0", "0");
            View tabs = screen.findViewById(tabGroups[i]);
            View facebook = screen.findViewById(R.id.ll_facebookTab);
            assertTrue(names[i], isInside(facebook, tabs));
            assertEquals(View.GONE, tabs.getVisibility());
            // Until btn2 is clicked the layout's tab container is GONE. The 500 ms settle lets it
            // become visible.
            screen.findViewById(R.id.btn2).performClick();
            host.settle(500);
            assertEquals(names[i], View.VISIBLE, tabs.getVisibility());
            // The screen is finished so the next iteration's play returns a fresh top screen.
            screen.finish();
        }
    }

    /**
     * Walks up the parent chain starting with the view itself, and stops at the first parent that
     * is not a View.
     */
    private static boolean isInside(View view, View group) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void socialTabsShareToTheInstalledAppElseTheWebShareAddress() throws Exception {
        // With the app's package installed, its tab sends ACTION_SEND aimed at that package, with
        // the title, a space and the address as text. A tab with no installed app instead opens a
        // web share page carrying the URL-encoded address.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
        Activity screen = play(LIST, "0", "0");

        screen.findViewById(R.id.ll_twitterTab).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("First " + ONE, sent.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.ll_googlePlusTab).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://plus.google.com/share?url=" + android.net.Uri.encode(ONE), web.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        // After the second package is installed, the share helper also starts an intent of type
        // text/plain.
        new FacebookShare(screen).Share("First");
        assertEquals("text/plain", shadowOf(screen).getNextStartedActivity().getType());
    }

    /**
     * Clears each class's static sInstance, so the next getInstance builds a new one and routes or
     * listeners left by earlier tests do not leak in.
     */
    private static void newCastDevices() throws Exception {
        for (Class<?> single : new Class<?>[]{VideoCastManager.class, MediaRouter.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void castDevicePickedInTheChooserGetsThePlayingVideo() throws Exception {
        newCastDevices();
        Activity screen = play(LIST, "1", "0");
        VideoView video = prepared(screen);
        MediaRouter.getInstance(screen).addRoute("Living Room TV");

        screen.findViewById(R.id.mrb_chromeCast).performClick();
        host.settle(300);
        // The chooser is the latest dialog. Its first ListView holds the route names, and the
        // route added above is item 0.
        ListView routes = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Living Room TV", routes.getAdapter().getItem(0));
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        host.settle(300);

        // Picking the route connects, hands the cast device the video that was playing (TWO, index
        // "1"), and stops local playback.
        assertTrue(VideoCastManager.getInstance().isConnected());
        assertEquals(TWO, VideoCastManager.getInstance().getRemoteMedia().getContentId());
        assertFalse(video.isPlaying());
    }

    @Test
    public void castDevicesAreNotReportedToAPausedVideoScreen() throws Exception {
        newCastDevices();
        List<String> found = new ArrayList<>();
        VideoCastManager.getInstance().addVideoCastConsumer(new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                found.add(info.getName());
            }
        });
        host.call("playLiveSteamVideo", ONE, LIST, "0", "Videos", "0", "1", "1", "1");
        // The screen is built from the intent the bridge started, rather than left to the host, so
        // the test can run setup and then pause before the route appears. The empty list shows the
        // paused screen reported nothing.
        Activity screen = Robolectric.buildActivity(VideoPlayerActivty.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause().get();
        MediaRouter.getInstance(screen).addRoute("Living Room TV");
        assertEquals(Collections.emptyList(), found);
    }

    @Test
    public void sidewaysListReusesARowOnlyForARowOfItsType() {
        List<Object> items = new ArrayList<>(Arrays.asList("text", 1));
        // There are two view types: a String gets a TextView (type 0) and an Integer an ImageView
        // (type 1). getView reuses any view it is handed, so the types come out right only if the
        // list hands back a view of the same type.
        BaseAdapter adapter = new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int position) {
                return items.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public int getViewTypeCount() {
                return 2;
            }

            public int getItemViewType(int position) {
                return items.get(position) instanceof String ? 0 : 1;
            }

            public View getView(int position, View reuse, ViewGroup parent) {
                return reuse != null ? reuse : getItemViewType(position) == 0 ? new TextView(parent.getContext()) : new ImageView(parent.getContext());
            }
        };
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(adapter);
        // After reversing, the items are [1, "text"], so the rows must now be an ImageView
        // followed by a TextView.
        Collections.reverse(items);
        adapter.notifyDataSetChanged();
        assertTrue(list.getChildAt(0) instanceof ImageView);
        assertTrue(list.getChildAt(1) instanceof TextView);
    }

    /**
     * Uses the same depth-first, first-match search as the one in Start, but returns a plain View
     * so any class can be passed.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void defaultVideoPlaysItsUrlAndSharesIt() throws Exception {
        // The title "Plain" passed here shows up as the screen's title, and the address is loaded
        // straight into R.id.VideoView.
        host.call("playDefaultVideo", ONE, "", "0", "Plain", "0", "1", "0", "1");
        host.settle();
        Activity screen = host.top();
        assertTrue(screen instanceof VideoViewPlayerActivity);
        assertEquals("Plain", AppHost.title(screen));
        VideoView video = screen.findViewById(R.id.VideoView);
        assertEquals(ONE, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        // btn2 on this screen shares the playing address as ACTION_SEND text.
        screen.findViewById(R.id.btn2).performClick();
        host.settle();
        Intent share = host.lastStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(ONE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void defaultVideoThatFailsClosesItsLoadingDialog() throws Exception {
        host.call("playDefaultVideo", ONE, "", "0", "Plain", "0", "1", "0", "1");
        host.settle();
        // The loading dialog is up right after the call. A playback error reported through the
        // VideoView's error listener must close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        VideoView video = host.top().findViewById(R.id.VideoView);
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
    }

    @Test
    public void youtubeWatchPlaysTheUrlsIdOrABareIdAndATappedVideo() throws Exception {
        // The id comes from the watch URL's v parameter, and the extra t parameter does not change
        // it. The third argument "1" starts playback.
        host.call("playYoutubeWatch", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=5", TUBES, "1", "Tubes");
        host.settle();
        Activity screen = host.top();
        assertTrue(screen instanceof YouTubeActivity);
        YouTubePlayer player = ((YouTubePlayerView) screen.findViewById(R.id.youtube_view)).getPlayer();
        assertEquals("dQw4w9WgXcQ", player.getVideoId());
        assertTrue(player.isPlaying());

        HorizontalListView list = screen.findViewById(R.id.hlv_videoList);
        // Tapping row 1 switches the player to the second item and shows its title in both the bar
        // and the text view.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        assertEquals("9bZkp7q19f0", player.getVideoId());
        assertEquals("Tube two", AppHost.title(screen));
        assertEquals("Tube two", text(screen, R.id.tv_videoTitle));

        // A bare id plays as it is; "0" pauses it once it starts
        host.call("playYoutubeWatch", "9bZkp7q19f0", TUBES, "0", "Tubes");
        host.settle();
        player = ((YouTubePlayerView) host.top().findViewById(R.id.youtube_view)).getPlayer();
        assertEquals("9bZkp7q19f0", player.getVideoId());
        assertFalse(player.isPlaying());
    }

    @Test
    public void youtubeVideoTappedBeforeThePlayerIsReadyPlaysOnceItIs() throws Exception {
        host.call("playYoutubeWatch", "dQw4w9WgXcQ", TUBES, "1", "Tubes");
        // Only create() runs, so the screen exists before its player has been set up. A row tapped
        // now must wait and play once settle lets the player become ready.
        Activity screen = Robolectric.buildActivity(YouTubeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
        YouTubePlayerView view = screen.findViewById(R.id.youtube_view);
        assertEquals(null, view.getPlayer());
        HorizontalListView list = screen.findViewById(R.id.hlv_videoList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        assertEquals("9bZkp7q19f0", view.getPlayer().getVideoId());
    }

    @Test
    public void headerColorsReadRgbWithSpaces() {
        // The spaces after the commas must not break parsing of the three channels.
        assertEquals(Color.rgb(16, 32, 48), YouTubeActivity.getObjColor("rgb(16, 32, 48)"));
    }

    @Test
    public void httpsHeaderImageShowsInThePlayersBar() throws Exception {
        // This changes the app's static appData in place before the screen is built. An https
        // header image must leave ActionbarImg visible.
        StaticData.jsonObject.getJSONObject("appData").put("nav_header_image_name", "https://localhost:8090/images/header.png");
        assertEquals(View.VISIBLE, play(LIST, "0", "0").findViewById(R.id.ActionbarImg).getVisibility());
    }
}
