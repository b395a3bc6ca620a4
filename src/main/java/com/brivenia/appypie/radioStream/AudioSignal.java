/*
 * A client binds, gets the service through RadioBinder and calls play() and stop(); after each
 * broadcast it reads status, artist, track, cover and playing time through the getters. The
 * current MediaPlayer is the state shared across threads, and a null player means stopped. end()
 * nulls the player before releasing it, so the metadata thread's loop and every update it posts
 * through onMain can check whether the player they started with is still current, and drop out if
 * not. The metadata thread sets no field but metadataConnection itself; its results reach the
 * other fields through onMain on the main thread.
 */
package com.brivenia.appypie.radioStream;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.utils.StaticData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The radio's player: a bound and started service that streams Information.StreamURL with MediaPlayer. A second
// connection to the stream, on a background thread, asks for its ICY metadata (Icy-MetaData: 1) and reads the
// stream type, the station's icy-name and, every icy-metaint bytes, StreamTitle ("Artist - Track") and StreamUrl
// (the album cover, fetched when Information.EnableLastFm is "yes"). Each change of state is broadcast as one of
// the MODE_ actions RadioPlayerActivity listens to.
public class AudioSignal extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {

    public static final String MODE_ONE = "com.brivenia.appypie.radio.MODE_ONE";             // service created
    public static final String MODE_TWO = "com.brivenia.appypie.radio.MODE_TWO";             // connecting
    public static final String MODE_THREE = "com.brivenia.appypie.radio.MODE_THREE";         // preparing the stream
    public static final String MODE_FOUR = "com.brivenia.appypie.radio.MODE_FOUR";           // paused: another app has the audio
    public static final String MODE_FIVE = "com.brivenia.appypie.radio.MODE_FIVE";           // service started, ready to play
    public static final String MODE_SIX = "com.brivenia.appypie.radio.MODE_SIX";             // playing
    public static final String MODE_SEVEN = "com.brivenia.appypie.radio.MODE_SEVEN";         // stopped
    public static final String MODE_EIGHT = "com.brivenia.appypie.radio.MODE_EIGHT";         // the stream ended
    public static final String MODE_NINE = "com.brivenia.appypie.radio.MODE_NINE";           // the stream could not be played
    public static final String MODE_TEN = "com.brivenia.appypie.radio.MODE_TEN";             // buffering
    public static final String MODE_ELEVEN = "com.brivenia.appypie.radio.MODE_ELEVEN";       // buffering over
    public static final String MODE_TWELVE = "com.brivenia.appypie.radio.MODE_TWELVE";       // artist, track or station changed
    public static final String MODE_THIRTEEN = "com.brivenia.appypie.radio.MODE_THIRTEEN";   // album cover changed
    public static final String MODE_FOURTEEN = "com.brivenia.appypie.radio.MODE_FOURTEEN";   // service destroyed

    /**
     * This is a local binder: a bound client calls getService() and then the public methods
     * directly.
     */
    private final IBinder binder = new RadioBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * It is volatile because the metadata thread reads it in its loop test; each new MediaPlayer
     * acts as the identity of one playback.
     */
    private volatile MediaPlayer player;
    private volatile HttpURLConnection metadataConnection;
    private String status = "", artist = "", track = "", stationName = "", stationType = "";
    private Bitmap albumCover;
    /**
     * These times come from SystemClock.elapsedRealtime in milliseconds; a playStart of 0 means
     * sound has not started, and pausedAt holds the moment of the current pause.
     */
    private long playStart, pausedAt;
    private boolean paused;

    public class RadioBinder extends Binder {
        public AudioSignal getService() {
            return AudioSignal.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        status = getString(R.string.st_stopped);
        send(MODE_ONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        send(MODE_FIVE);
        // With START_NOT_STICKY, the system does not restart the service on its own if the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // When something was playing, stop() broadcasts MODE_SEVEN before MODE_FOURTEEN follows.
        stop();
        send(MODE_FOURTEEN);
        super.onDestroy();
    }

    public void play() {
        // With a player already present, play() only undoes an audio-focus pause; while
        // connecting, preparing or playing it does nothing.
        if (player != null) {
            resume();
            return;
        }
        resetMetadata();
        stationName = "";
        stationType = "";
        // The URL is read once, so the player and the metadata connection open the same address
        // even if StreamURL changes meanwhile.
        String url = Information.StreamURL;
        setStatus(R.string.st_connecting, MODE_TWO);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; playback starts in onPrepared, or onError reports the
            // failure.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioSignal", "Cannot play " + url + ": " + e);
            // player is still the new instance here, so onError passes its check, releases the
            // player and broadcasts MODE_NINE; the return skips the metadata thread.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        setStatus(R.string.st_buffering, MODE_THREE);
        // The metadata thread starts after player is set, so it captures this player as its owner.
        readMetadata(url);
    }

    public void stop() {
        if (player != null) {
            end();
            setStatus(R.string.st_stopped, MODE_SEVEN);
        }
    }

    /**
     * Returns true from play() until the player is released, including while connecting, buffering
     * or paused by focus loss.
     */
    public boolean isPlaying() {
        return player != null;
    }

    public String getPlayingTime() {
        // Counts seconds since start, frozen at pausedAt during a pause; before onPrepared
        // playStart is 0 and the result is "00:00". For example, 125 s gives "02:05" and 3725 s
        // gives "1:02:05".
        long seconds = playStart == 0 ? 0 : ((paused ? pausedAt : SystemClock.elapsedRealtime()) - playStart) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getArtist() {
        return artist;
    }

    public String getTrack() {
        return track;
    }

    public Bitmap getAlbumCover() {
        return albumCover;
    }

    public String getStatus() {
        return status;
    }

    public void resetMetadata() {
        artist = "";
        track = "";
        albumCover = null;
    }

    // The name the page gave the station, else the one the stream gives
    public String StationName() {
        return Information.RadioName != null && !Information.RadioName.isEmpty() ? Information.RadioName : stationName;
    }

    // "aac", "mp3" or the stream's other audio type, from its Content-Type
    public String getCurrentStationType() {
        return stationType;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that is no longer current are ignored.
        if (mp != player) {
            return;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Focus is requested just before this start, so later losses arrive in onAudioFocusChange.
        mp.start();
        // playStart is set when sound starts, so the playing time excludes connecting and
        // buffering before it.
        playStart = SystemClock.elapsedRealtime();
        setStatus(R.string.st_playing, MODE_SIX);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            end();
            setStatus(R.string.st_error, MODE_NINE);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            end();
            setStatus(R.string.st_completed, MODE_EIGHT);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setStatus(R.string.st_buffering, MODE_TEN);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setStatus(R.string.st_playing, MODE_ELEVEN);
        }
        return false;
    }

    // A call or another player takes the audio for a while: pause, and play on when it comes back
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (player == null) {
            return;
        }
        // Only a plain transient loss pauses; a transient loss that allows ducking matches no
        // branch, so playback goes on.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && !paused && player.isPlaying()) {
            player.pause();
            paused = true;
            pausedAt = SystemClock.elapsedRealtime();
            setStatus(R.string.st_paused, MODE_FOUR);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            resume();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // A permanent loss stops and releases the player, so sound comes back only through a
            // new play().
            stop();
        }
    }

    private void resume() {
        if (paused) {
            paused = false;
            // Shifts playStart by the length of the pause so the clock resumes where it froze:
            // started at 10000 ms, paused at 70000 and resumed at 100000, playStart becomes 40000
            // and the time still reads 60 s.
            playStart += SystemClock.elapsedRealtime() - pausedAt;
            player.start();
            setStatus(R.string.st_playing, MODE_SIX);
        }
    }

    // Lets the player and the metadata connection go
    private void end() {
        // player is nulled before release, so the metadata loop and any pending onMain updates see
        // that their owner is gone; every caller has checked that player is non-null.
        MediaPlayer ending = player;
        player = null;
        playStart = 0;
        paused = false;
        ending.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        final HttpURLConnection connection = metadataConnection;
        metadataConnection = null;
        if (connection != null) {
            // Disconnecting may do network I/O, so it runs on its own thread; closing the socket
            // also makes the metadata thread's blocked read fail and end.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect();
                }
            }).start();
        }
    }

    private void setStatus(int text, String mode) {
        status = getString(text);
        send(mode);
    }

    private void send(String mode) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(mode).setPackage(getPackageName()));
    }

    private void readMetadata(final String address) {
        // The owner is captured on the calling thread before the new thread starts.
        final MediaPlayer owner = player;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    // The connection is stored so end() can close it from another thread.
                    metadataConnection = connection;
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Icy-MetaData", "1");
                    // getInputStream sends the request and waits for the response headers on this
                    // background thread.
                    DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                    String contentType = connection.getContentType();
                    final String type = contentType == null ? "" : contentType.toLowerCase(Locale.US);
                    final String name = connection.getHeaderField("icy-name");
                    onMain(owner, new Runnable() {
                        @Override
                        public void run() {
                            // "audio/aacp" gives "aac", "audio/mpeg" gives "mp3" and "audio/ogg"
                            // gives "ogg"; with no Content-Type, indexOf returns -1 and the type
                            // is "".
                            stationType = type.contains("aac") ? "aac" : type.contains("mpeg") ? "mp3" : type.substring(type.indexOf('/') + 1);
                            stationName = name == null ? "" : name.trim();
                            send(MODE_TWELVE);
                        }
                    });
                    // Without an icy-metaint header the value is 0, so the loop never runs and the
                    // thread ends after the header values are sent.
                    int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
                    // Math.max keeps a negative header value from sizing the array; such a value
                    // also skips the loop.
                    byte[] audio = new byte[Math.max(metaint, 0)];
                    String last = "";
                    while (metaint > 0 && owner == player) {
                        in.readFully(audio);
                        // After every metaint audio bytes comes one length byte counting 16-byte
                        // units: a byte of 3 means 48 metadata bytes, and 0 means none.
                        byte[] block = new byte[in.readUnsignedByte() * 16];
                        in.readFully(block);
                        // trim also strips any NUL padding, since it removes every character up to
                        // U+0020.
                        String metadata = new String(block, "UTF-8").trim();
                        // Empty blocks and repeats of the last text are skipped, so listeners hear
                        // only real changes.
                        if (block.length > 0 && !metadata.equals(last)) {
                            last = metadata;
                            // Runs on this thread, so the cover download in showMetadata stays off
                            // the main thread.
                            showMetadata(owner, metadata);
                        }
                    }
                } catch (IOException e) {
                    Log.i("AudioSignal", "Metadata of " + address + " ended: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    // StreamTitle='Artist - Track';StreamUrl='cover address';
    private void showMetadata(MediaPlayer owner, String metadata) {
        final String title = field(metadata, "StreamTitle"), cover = field(metadata, "StreamUrl");
        // "Artist - Track" splits into "Artist" and "Track"; a title without " - " becomes the
        // track with an empty artist.
        final int dash = title.indexOf(" - ");
        onMain(owner, new Runnable() {
            @Override
            public void run() {
                artist = dash < 0 ? "" : title.substring(0, dash).trim();
                track = dash < 0 ? title : title.substring(dash + 3).trim();
                send(MODE_TWELVE);
            }
        });
        if ("yes".equals(Information.EnableLastFm)) {
            // A cover address that does not start with http gives null, which clears the shown
            // cover while still broadcasting MODE_THIRTEEN.
            final Bitmap bitmap = cover.startsWith("http") ? StaticData.getBitmapDataofAnyUrl(cover, this) : null;
            onMain(owner, new Runnable() {
                @Override
                public void run() {
                    albumCover = bitmap;
                    send(MODE_THIRTEEN);
                }
            });
        }
    }

    private static String field(String metadata, String name) {
        // The lazy group stops at the first "';": in "StreamTitle='A - B';StreamUrl='';"
        // StreamTitle is "A - B" and StreamUrl is "", and a missing field also gives "".
        Matcher matcher = Pattern.compile(name + "='(.*?)';").matcher(metadata);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    // Runs on the main thread while the stream that asked is still the one playing
    private void onMain(final MediaPlayer owner, final Runnable change) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the task runs, not when it was posted, so an update queued
                // before stop() or a new play() is dropped.
                if (owner == player) {
                    change.run();
                }
            }
        });
    }
}
