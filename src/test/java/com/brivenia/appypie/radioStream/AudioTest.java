/*
 * Robolectric tests for the radio stream screen and the list audio player, run against two local
 * servers. setUp clears the static player state left by earlier tests, starts a BackendServer over
 * a temporary folder, and points HomeActivity.baseUrl at it. It also runs a loopback socket server
 * that answers like an ICY radio station on a daemon thread. ShadowMediaPlayer is told which URLs
 * are playable, and the tests check screen texts, notifications, broadcast states, timer threads
 * and the player's data source. tearDown closes both servers after each test.
 */
package com.brivenia.appypie.radioStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appypie.backend.BackendServer;
import com.brivenia.appypie.AppHost;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.RecordingWebViewShadow;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.radioStream.data.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class AudioTest {

    private BackendServer backend;
    private ServerSocket icy;
    private String stream;
    private AppHost host;
    /**
     * The notifications the players post are read back through this manager's shadow.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        if (RadioPlayerActivity.audioSignal != null) {
            RadioPlayerActivity.audioSignal.stop(); // the screen's timer reads it on
        }
        // mp is static as well; clearing it means assertPlaying only sees a player created in this
        // test.
        AudioPlayerActivity.mp = null;
        backend = BackendServer.start(0, Files.createTempDirectory("backend").toFile());
        // Port 0 picks a free port, bound to loopback only; the stream URL is built from it.
        icy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        stream = "http://localhost:" + icy.getLocalPort() + "/live";
        // A daemon thread, so the accept loop cannot keep the JVM running after the tests end.
        Thread server = new Thread(this::serveIcy);
        server.setDaemon(true);
        server.start();
        host = AppHost.launch();
        HomeActivity.baseUrl = backend.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes the blocked accept throw and makes isClosed true, which ends
        // serveIcy's loop.
        icy.close();
        backend.stop();
    }

    // A radio station: audio/mpeg (audio/aac under /aac) with the ICY title every 16 bytes when asked for it
    private void serveIcy() {
        // Connections are served one at a time: the request line first, then headers up to the
        // blank line, where "Icy-MetaData: 1" turns on metadata.
        while (!icy.isClosed()) {
            try (Socket socket = icy.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String request = in.readLine(), header;
                boolean metadata = false;
                while ((header = in.readLine()) != null && !header.isEmpty()) {
                    metadata |= header.equalsIgnoreCase("Icy-MetaData: 1");
                }
                OutputStream out = socket.getOutputStream();
                // The content type follows the path, and icy-metaint: 16 is only advertised to a
                // client that asked for metadata; without it, the socket closes right after the
                // headers.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/" + (request.contains("/aac") ? "aac" : "mpeg")
                        + "\r\nicy-name: Loopback FM\r\n" + (metadata ? "icy-metaint: 16\r\n" : "") + "\r\n").getBytes());
                byte[] title = "StreamTitle='Miles Davis - So What';StreamUrl='';".getBytes();
                // An ICY metadata block is one length byte counting 16-byte units, then the text
                // padded with zeros; a 49-byte title needs (49+15)/16 = 4 units, so the block is
                // 65 bytes with 4 in its first byte.
                byte[] block = new byte[1 + (title.length + 15) / 16 * 16];
                block[0] = (byte) ((title.length + 15) / 16);
                System.arraycopy(title, 0, block, 1, title.length);
                // Sends 16 bytes of silent audio and then the block every 50 ms, until a write
                // fails when the client leaves and the catch below ends this connection.
                while (metadata) {
                    out.write(new byte[16]);
                    out.write(block);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the listener went away
            }
        }
    }

    private static void playable(String url) {
        // Registers the URL with a one-hour duration (3600000 ms) and a 100 ms preparation delay,
        // so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 100));
    }

    private static String text(Activity screen, String id) {
        return ((TextView) AppHost.view(screen, id)).getText().toString();
    }

    private void click(Activity screen, String id) {
        AppHost.view(screen, id).performClick();
        // Clicks only queue the UI updates, so settle runs them before any text is read.
        host.settle();
    }

    @Test
    public void radioPlaysPlaylistAddressWithTitleAndNotification() throws Exception {
        // A .pls playlist in the backend's data folder whose only entry is the loopback stream.
        Files.write(new File(backend.dataFolder(), "jazz.pls").toPath(),
                ("[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\nTitle1=Jazz\n").getBytes());
        playable(stream);
        host.call("playRadioStream", backend.baseUrl() + "/jazz.pls", "", "0", "pls", "Jazz FM", "1", "Jazz Page");
        // The long settle leaves time for fetching the playlist, preparing the player and reading
        // the ICY title.
        host.settle(6000);

        Activity radio = host.top();
        assertEquals("Jazz Page", AppHost.title(radio));
        assertEquals(stream, Information.StreamURL);
        assertEquals("Playing", text(radio, "radioStatus"));
        assertEquals("Jazz FM", text(radio, "radioName"));
        // The ICY StreamTitle is split at " - " into the artist and track views.
        assertEquals("Miles Davis", text(radio, "artistName"));
        assertEquals("So What", text(radio, "trackName"));
        Notification playing = shadowOf(notifications).getNotification(0);
        assertEquals("Miles Davis", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("So What", playing.extras.getString(Notification.EXTRA_TEXT));
        // Notification 0 is ongoing while playing and stops being ongoing after a stop.
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        click(radio, "BtnStop");
        assertEquals("Stopped", text(radio, "radioStatus"));
        assertEquals("", text(radio, "trackName"));
        assertFalse(RadioPlayerActivity.audioSignal.isPlaying());
        assertTrue(AppHost.view(radio, "BtnPlay").isEnabled());
        Notification stopped = shadowOf(notifications).getNotification(0);
        assertEquals(0, stopped.flags & Notification.FLAG_ONGOING_EVENT);

        // Tapping the stopped notification starts NotificationBuilder and removes notification 0.
        stopped.contentIntent.send();
        host.settle();
        assertEquals(NotificationBuilder.class.getName(), host.lastStarted().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void radioScreenOpensWhileItsPlaylistLoads() throws Exception {
        // The server holds back its reply until answer is counted down, so the test can check that
        // the radio screen is already open while answered is still 1.
        CountDownLatch answer = new CountDownLatch(1), answered = new CountDownLatch(1);
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = slow.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                answer.await(5, TimeUnit.SECONDS);
                socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + stream + "\n").getBytes());
                answered.countDown();
            } catch (Exception e) {
                // the listener went away
            }
        }).start();
        // The playlist request reaches this server through baseUrl rather than the host in the
        // address passed to the call; the reply body is just the stream URL on one line.
        HomeActivity.baseUrl = "http://localhost:" + slow.getLocalPort();
        playable(stream);
        host.call("playRadioStream", "http://localhost/jazz.pls", "", "0", "pls", "Jazz FM", "1", "Jazz Page");
        host.settle(100);
        assertTrue(host.top() instanceof RadioPlayerActivity);
        assertEquals(1, answered.getCount());
        answer.countDown();
        host.settle(2000);
        assertEquals(stream, Information.StreamURL);
        assertEquals("Playing", text(host.top(), "radioStatus"));
        slow.close();
    }

    @Test
    public void radioCounterStopsWithItsScreen() throws Exception {
        playable(stream);
        host.call("playRadioStream", stream, "", "0", "", "Live FM", "1", "Radio");
        // Threads alive before the screen is built are recorded, so a new thread whose name starts
        // with "Timer" (as java.util.Timer names its threads) can be picked out as the screen's
        // counter.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<RadioPlayerActivity> radio = Robolectric.buildActivity(RadioPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        host.settle(500);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer")) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());
        // After destroy the timer thread has to end; join waits up to 2 s before checking.
        radio.pause().stop().destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void radioBroadcastsItsStates() throws Exception {
        // The receiver records each state broadcast in the order it arrives, for the actions
        // listed in the filter.
        List<String> modes = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String mode : Arrays.asList(AudioSignal.MODE_TWO, AudioSignal.MODE_THREE, AudioSignal.MODE_FOUR, AudioSignal.MODE_SIX,
                AudioSignal.MODE_SEVEN, AudioSignal.MODE_NINE, AudioSignal.MODE_TWELVE)) {
            filter.addAction(mode);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                modes.add(intent.getAction());
            }
        }, filter);
        String aac = stream.replace("/live", "/aac");
        playable(aac);
        host.call("playRadioStream", aac, "", "0", "", "", "1", "Radio");
        host.settle(2000);
        AudioSignal signal = RadioPlayerActivity.audioSignal;
        // Playback starts with MODE_TWO and then MODE_THREE; the station type "aac" comes from the
        // Content-Type of the /aac path, and because the name argument is empty the shown name
        // comes from the icy-name header.
        assertEquals(Arrays.asList(AudioSignal.MODE_TWO, AudioSignal.MODE_THREE), modes.subList(0, 2));
        assertTrue(modes.containsAll(Arrays.asList(AudioSignal.MODE_SIX, AudioSignal.MODE_TWELVE)));
        assertEquals("aac", signal.getCurrentStationType());
        assertEquals("Loopback FM", text(host.top(), "radioName"));

        // a call takes the audio for a while
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback with MODE_FOUR and shows Play, and regaining focus
        // resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.settle(100);
        assertEquals(AudioSignal.MODE_FOUR, modes.get(modes.size() - 1));
        assertEquals("Paused", text(host.top(), "radioStatus"));
        assertEquals(View.VISIBLE, AppHost.view(host.top(), "BtnPlay").getVisibility());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        host.settle(100);
        assertEquals("Playing", signal.getStatus());

        // another station that cannot be played: the first one stops, the new one reports its error
        host.call("playRadioStream", stream.replace("/live", "/gone"), "", "0", "", "Gone FM", "1", "Radio");
        host.settle();
        assertTrue(modes.contains(AudioSignal.MODE_SEVEN));
        assertEquals(AudioSignal.MODE_NINE, modes.get(modes.size() - 1));
        assertEquals("Stream not available", text(host.top(), "radioStatus"));
        assertFalse(signal.isPlaying());
    }

    @Test
    public void audioPlayerStepsThroughItsListAndPlaylist() throws Exception {
        String[] songs = {"http://localhost/a.mp3", "http://localhost/b.mp3", "http://localhost/c.mp3"};
        for (String song : songs) {
            playable(song);
        }
        // Entries are separated by "@@--@@", each as the URL, a comma and a label; commas inside
        // the label and the newline are kept, and the trailing comma of "Cy, Third," is dropped.
        String songArray = songs[0] + ",Ann\nFirst," + "@@--@@" + songs[1] + ",Bob - Second" + "@@--@@" + songs[2] + ",Cy, Third,";
        // With "1" the first song plays at once, and the notification title is "Ann", the part of
        // the first label before its newline.
        host.call("playAudioUrls", songArray, "mp3", "", "Channel", "1", "Songs");
        host.settle();
        Activity player = host.top();
        assertEquals("Songs", AppHost.title(player));
        ListView list = (ListView) AppHost.view(player, "listView");
        assertEquals(Arrays.asList("Ann\nFirst", "Bob - Second", "Cy, Third"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
        assertPlaying(songs[0]);
        assertEquals("Ann", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        click(player, "btnNext");
        assertPlaying(songs[1]);
        assertEquals("Bob - Second", text(player, "songDescLabel"));
        // Next wraps from the last song back to the first, and previous from the first back to the
        // last.
        click(player, "btnNext");
        click(player, "btnNext");
        assertPlaying(songs[0]);
        click(player, "btnPrevious");
        assertPlaying(songs[2]);

        assertEquals(View.VISIBLE, AppHost.view(player, "btn2").getVisibility());
        click(player, "btn2");
        Activity playlist = host.top();
        assertTrue(playlist instanceof PlayListActivity);
        // btn2 opens the playlist with the current index 2, and tapping row 1 closes the playlist
        // and plays songs[1].
        assertEquals(2, host.lastStarted().getIntExtra("currentsong", -1));
        // The playlist rows are the first child of the main_fragment container.
        ListView rows = (ListView) ((android.view.ViewGroup) playlist.findViewById(com.brivenia.appypie.R.id.main_fragment)).getChildAt(0);
        rows.performItemClick(null, 1, 1);
        assertTrue(playlist.isFinishing());
        host.settle();
        assertPlaying(songs[1]);
    }

    @Test
    public void audioPlayerWithoutAutoplayPlaysATappedSong() throws Exception {
        String[] songs = {"http://localhost/a.mp3", "http://localhost/b.mp3"};
        for (String song : songs) {
            playable(song);
        }
        host.call("playAudioUrls", songs[0] + ",Ann@@--@@" + songs[1] + ",Bob", "mp3", "", "Channel", "0", "Songs");
        host.settle();
        // the player keeps to its states as a device's does: a prepared one cannot be prepared again
        shadowOf(AudioPlayerActivity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ((ListView) AppHost.view(host.top(), "listView")).performItemClick(null, 1, 1);
        host.settle();
        // Under EMULATE, this only passes if the tap sets up the player again rather than
        // preparing it a second time.
        assertPlaying(songs[1]);
    }

    private static void assertPlaying(String song) {
        assertEquals(DataSource.toDataSource(song), shadowOf(AudioPlayerActivity.mp).getDataSource());
        assertTrue(AudioPlayerActivity.mp.isPlaying());
    }

    @Test
    public void timeAndProgressConversion() {
        Utilities utilities = new Utilities();
        // 65000 ms is 1 min 5 s, so "1:05"; 3723000 ms includes an hour, which adds a leading
        // field, "1:02:03"; 30000 of 120000 is 25 %, a negative total gives 0, and 25 % of 120000
        // is 30000 ms.
        assertEquals("1:05", utilities.milliSecondsToTimer(65000));
        assertEquals("1:02:03", utilities.milliSecondsToTimer(3723000));
        assertEquals(25, utilities.getProgressPercentage(30000, 120000));
        assertEquals(0, utilities.getProgressPercentage(5000, -1));
        assertEquals(30000, utilities.progressToTimer(25, 120000));
    }
}
