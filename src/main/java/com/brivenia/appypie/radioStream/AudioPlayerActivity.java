/*
 * Plays a playlist of audio streams passed in through the launching intent, using one static
 * MediaPlayer that outlives each activity instance so playback can continue between visits.
 * onCreate runs its steps in a fixed order. initialization reads the intent extras and views,
 * initMediaPlayer reuses or creates the shared player and records the playlist string and song
 * number in SharedPreferences, fetchSongsData builds the song list and may start song 0, and
 * handleCallReciever registers a phone-state receiver that pauses on a call and resumes
 * afterwards. playSong prepares index 0 asynchronously on the player itself and every other index
 * through SongAsyTask, which first tries a blocking prepare off the UI thread. A handler runnable
 * refreshes the elapsed time and seek bar once a second, and each song change rebuilds the media
 * notification through StaticData from a title split at its newline.
 */
package com.brivenia.appypie.radioStream;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.SongsManager;
import com.brivenia.appypie.radioStream.data.Utilities;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.ViewAdjustSizer;
import com.stripe.android.util.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is both the shared player's completion listener and the seek bar's listener, so
 * onCompletion drives auto-advance and onStopTrackingTouch drives user seeking.
 */
@SuppressLint("NewApi")
public class AudioPlayerActivity extends AppCompactView implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    private ImageView SongImage;
    /**
     * Static, so the same player survives finish() and is found still playing by the next
     * instance; only close() stops it and sets it to null.
     */
    public static MediaPlayer mp;
    private TextView songDescLabel;
    private Handler mHandler = new Handler();
    /**
     * Both seek steps are 5000 ms, used by a single tap and by each 100 ms tick of the long-press
     * runnables, so a held button moves 5 s every 100 ms.
     */
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    /**
     * True while a long-press repeat runnable is posted on mHandler; the next tap on that button
     * removes it.
     */
    boolean mOngoing = false;
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private Utilities utils;
    private TextView current;
    private SeekBar seekBar;
    private ProgressDialog pd;
    private String PageName = "";
    int status = 0;
    private String songurl;
    private Button bt_shuffal;
    public static ImageButton btnPlay;
    private ImageButton btnBackward, btnForward;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private BroadcastReceiver phonestatereceiver;
    /**
     * Set only when the phone receiver paused playback, so the idle state resumes only what a call
     * interrupted; close() also stops the player only when this is set.
     */
    private boolean checkPlayerStatus = false;
    /**
     * When true, the next autoplay start or play tap restarts the playlist at song 0 instead of
     * resuming the shared player.
     */
    private boolean playFromStart = true;
    /**
     * playerInfoComplete is the raw "songArray" extra and is compared with the stored
     * "tempSongArray" value to tell whether the running player belongs to this same playlist;
     * playerInfo holds its "@@--@@"-separated parts for SongsManager.
     */
    private String[] playerInfo;
    private String playerInfoComplete;
    private SongsManager songManager;
    /**
     * "0" disables autostart and is also the value used when the extra is absent; onCompletion
     * advances to the next song only when this equals "1".
     */
    private String enableAutoPlay;
    /**
     * Static and reset to 0 in onCreate, then possibly replaced by the stored "CurentSongNumber"
     * when the same playlist is still playing.
     */
    private static int currentSongIndex = 0;
    int playlistindex;
    /**
     * index is set by playSong to the song it last loaded and is read by onResume and by the share
     * text; flagPlay is set to 1 or 0 just before each notification update.
     */
    public static int flagPlay, index = 0;
    public static String playkey = "";
    private Button bt_mute, bt_share;
    private AudioManager AudioMgr;
    /**
     * Music-stream volume captured once in onCreate; unmuting restores this value, so changes made
     * after onCreate are not remembered.
     */
    private int old_volume_status = 0;
    private boolean flag_mute = false;
    private TextView songArtistName;
    private SharedPreferences sharedPreferencesSong;
    private SharedPreferences.Editor sharedPreferencesSongEditor;
    /**
     * Filled only from titles that contain a newline; a title without one leaves the previous
     * song's artist and track in place.
     */
    public String artistname = "";
    public String artisttrack = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initialization must set enableAutoPlay, the preferences and the views
        // before initMediaPlayer reads them, and fetchSongsData needs the player that
        // initMediaPlayer creates or reuses.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        NoAdvtActivity();
        setLayoutView(R.layout.activity_audio_player);
        // Clears the radio screen's flag and stops the other media players through StaticData, so
        // only this player is heard.
        RadioPlayerActivity.checkradioflag = "";
        StaticData.stopAllMediaPlayer(this);
        currentSongIndex = 0;
        initialization();
        initMediaPlayer();
        initClickListener();
        fetchSongsData();
        handleCallReciever();
        configActionBar();
        // The list view is filled only when at least one song was parsed.
        if (songsList.size() >= 1) {
            setAudioListAdaptor();
        }

        // currentSongIndex may already hold the stored number of the song still playing, so the
        // label shows that song rather than the first one.
        if (mp != null)
            songDescLabel.setText(songsList.get(currentSongIndex).get("songTitle"));
        // If the music stream is already at volume 0, the mute icon and flag are set so that the
        // first tap on the mute button unmutes.
        AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        old_volume_status = curVolume;
        if (curVolume == 0) {
            bt_mute.setBackgroundResource(R.drawable.radio_mute);
            flag_mute = true;
        }
    }

    /**
     * Registers a receiver for the PHONE_STATE broadcast and reads its "state" extra: ringing
     * pauses and shows the play icon, off-hook pauses without changing the icon, and idle restarts
     * the player only if one of these branches paused it. The receiver is unregistered in
     * onDestroy.
     */
    private void handleCallReciever() {

        phonestatereceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String state = bundle.getString("state");
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        try {
                            if (mp != null && mp.isPlaying()) {
                                System.out.println("mp !=null receive ");
                                mp.pause();
                                checkPlayerStatus = true;
                                btnPlay.setImageResource(R.drawable.btn_play_old);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        if (mp != null && mp.isPlaying()) {
                            mp.pause();
                            checkPlayerStatus = true;
                        }
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        try {
                            // Without the checkPlayerStatus guard, the end of any call would start
                            // a player the user had paused.
                            if (mp != null && checkPlayerStatus) {
                                System.out.println("mp !=null receive1111111111111");
                                mp.start();
                                checkPlayerStatus = false;
                                btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        registerReceiver(phonestatereceiver, new IntentFilter(
                "android.intent.action.PHONE_STATE"));

    }

    /**
     * Builds songsList from the parsed intent parts, then decides whether to start song 0. If the
     * shared player is already playing, it restarts only when initMediaPlayer set playFromStart
     * because a different playlist is loaded. If it is idle, it starts song 0 unless autoplay is
     * "0". Any exception is caught and printed, leaving the screen without playback.
     */
    private void fetchSongsData() {
        songManager = new SongsManager();
        utils = new Utilities();
        seekBar.setOnSeekBarChangeListener(this);
        songsList = songManager.getPlayList(playerInfo);
        System.out.println("songs list>>>" + songsList.size());

        try {

            getIntent().getStringExtra("type");

        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            System.out.println("in try ");
            if (mp.isPlaying() && mp != null) {

                System.out.println("in IF");
                if (playFromStart && !enableAutoPlay.equalsIgnoreCase("0")) {
                    playSong(0);
                    playFromStart = false;
                }
            } else {
                System.out.println("enableAutoPlay : " + enableAutoPlay);
                if (enableAutoPlay.equalsIgnoreCase("0")) {
                    System.out.println("in ELSE's IF");
                    System.out.println("Song Playing? " + mp.isPlaying());
                } else {
                    playSong(0);
                    System.out.println("Song Playing? " + mp.isPlaying());
                }
            }
        } catch (Exception e) {
            System.out.println("in CATCH " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to the screen: it reloads the artwork of the last played song and
     * reposts the one-second timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String imageUrl = "";
        try {
            if (mp != null) {
                // index is static and may point beyond a shorter playlist from another launch. For
                // example, with index 5 and a list of 3 songs, it is reset to 0 and the first
                // song's image is shown.
                if (index < songsList.size()) {
                    imageUrl = songsList.get(index).get("songImage");
                }else
                {
                    index=0;
                    imageUrl = songsList.get(index).get("songImage");
                }
                loadBgImage(imageUrl);
                updateProgressBar();
            }}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reconciles the shared player with this launch's playlist and records that playlist and the
     * current number under "tempSongArray" and "CurentSongNumber". With autoplay on and a player
     * already playing the same stored playlist, playback continues: the pause icon is shown and
     * the stored number is adopted. If the playlist differs, the new one is stored and
     * playFromStart makes fetchSongsData restart at song 0. If nothing is playing, a new player is
     * created and the playlist is stored.
     */
    private void initMediaPlayer() {
        if (!enableAutoPlay.equalsIgnoreCase("0")) {
            if (mp != null && mp.isPlaying()) {
                if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
                    sharedPreferencesSongEditor = sharedPreferencesSong.edit();
                    sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
                    sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex);
                    sharedPreferencesSongEditor.apply();
                    playFromStart = true;
                } else {
                    playFromStart = false;
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);
                }
            }
            else {
                mp = new MediaPlayer();
                sharedPreferencesSongEditor = sharedPreferencesSong.edit();
                sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
                sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex);
                sharedPreferencesSongEditor.apply();
                playFromStart = false;
            }
        }

        // With autoplay off and no player yet, a fresh one is created; playFromStart is left true
        // so the play button starts from the first song.
        if (enableAutoPlay.equalsIgnoreCase("0") && mp == null) {

            mp = new MediaPlayer();
            sharedPreferencesSongEditor = sharedPreferencesSong.edit();
            sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
            sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex);
            sharedPreferencesSongEditor.apply();
            playFromStart = true;
        }

        // With autoplay off, a player still running the same stored playlist keeps playing, and
        // the screen takes over its song number and pause icon.
        if (enableAutoPlay.equalsIgnoreCase("0") && mp != null && mp.isPlaying()
                && playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
            playFromStart = false;
            btnPlay.setImageResource(R.drawable.btn_pause);
            currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);
        }

        // The listener is set on every create, so completion of the shared player is reported to
        // the newest activity instance.
        mp.setOnCompletionListener(this);
    }

    /**
     * Shows each song's title in the list view; tapping a row plays that position. playSong
     * records the position in index itself, and currentSongIndex is set afterwards.
     */
    private void setAudioListAdaptor() {
        try {
            ArrayList<String> songsListData = new ArrayList<>();
            songsListData.clear();
            System.out.println("songs list>>>" + songsList.size());
            for (int i = 0; i < songsList.size(); i++) {
                songsListData.add(songsList.get(i).get("songTitle"));
            }

            ListView lv = (ListView) findViewById(R.id.listView);
            lv.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.playlist_item, R.id.songTitle, songsListData);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    playSong(position);
                    currentSongIndex = position;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent extras, finds the views and removes any visible music notification. The
     * "songArray" extra must be present, because it is split here without a check.
     */
    private void initialization() {
        pd = new ProgressDialog(this);
        sharedPreferencesSong = getSharedPreferences("SongPrefs", Context.MODE_PRIVATE);
        enableAutoPlay = getIntent().getStringExtra("enableAutoPlay");
        if (enableAutoPlay == null) {
            System.out.println("enableAutoPlay was null");
            enableAutoPlay = "0";
        }
        playerInfo = getIntent().getStringExtra("songArray").split("@@--@@");
        playerInfoComplete = getIntent().getStringExtra("songArray");

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);

        PageName = getIntent().getStringExtra("pageName");

        btnNext = (ImageButton) findViewById(R.id.btnNext);
        bt_shuffal = (Button) findViewById(R.id.bt_shuffal);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        seekBar = (SeekBar) findViewById(R.id.audio_seekBar);
        seekBar.setProgress(0);
        current = (TextView) findViewById(R.id.tv_start);
        songDescLabel = (TextView) findViewById(R.id.songDescLabel);
        SongImage = (ImageView) findViewById(R.id.song_img);
        bt_mute = (Button) findViewById(R.id.bt_mute);
        bt_share = (Button) findViewById(R.id.bt_share);
        // One layout-params object from ViewAdjustSizer sizes both the mute and the share button,
        // so they always match.
        LinearLayout.LayoutParams bt_muteParams = ViewAdjustSizer
                .getLayoutForMuteShareOnAudioPlayerActivity(this);
        bt_mute.setLayoutParams(bt_muteParams);
        bt_share.setLayoutParams(bt_muteParams);

        System.out.println("===== sdfhskj oncreate : " + StaticData.isNotificationVisible(this));
        if (StaticData.isNotificationVisible(this))
            StaticData.removeNotification(this);
    }

    private void initClickListener() {
        // Any radio audio from RadioPlayerActivity is stopped first. With autoplay off, a tap
        // while another stored playlist is playing stores this one and, because playFromStart
        // becomes true, pauses and immediately plays song 0 of this playlist instead of staying
        // paused. A tap while paused either starts this playlist at song 0 (different stored
        // playlist) or resumes the player, falling back to playSong(0) when start() leaves it not
        // playing.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadioPlayerActivity.audioSignal != null && RadioPlayerActivity.audioSignal.isPlaying()) {
                    RadioPlayerActivity.audioSignal.stop();
                }
                boolean paused;
                try {
                    if (mp.isPlaying()) {
                        if (mp == null) {
                            return;
                        }
                        if (enableAutoPlay.equalsIgnoreCase("0")) {
                            if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
                                sharedPreferencesSongEditor = sharedPreferencesSong.edit();
                                sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
                                sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex);
                                sharedPreferencesSongEditor.apply();
                                playFromStart = true;
                            } else {
                                playFromStart = false;
                                btnPlay.setImageResource(R.drawable.btn_pause);
                                currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);
                            }
                        }
                        mp.pause();
                        btnPlay.setImageResource(R.drawable.btn_play_old);
                        paused = true;
                        if (playFromStart) {
                            playSong(0);
                            playFromStart = false;
                            paused = false;
                        }
                    } else {
                        if (mp == null) {
                            return;
                        }

                        if (enableAutoPlay.equalsIgnoreCase("0")) {

                            if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
                                sharedPreferencesSongEditor = sharedPreferencesSong.edit();
                                sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
                                sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex);
                                sharedPreferencesSongEditor.apply();
                                playFromStart = true;
                                playSong(0);
                            } else {
                                System.out.println("mp start 1");
                                mp.start();
                                if (!mp.isPlaying()) {
                                    playSong(0);
                                }
                                checkPlayerStatus = false;
                                btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                        } else {
                            if (!mp.isPlaying()) {
                                mp.start();

                            } else {
                                playSong(0);
                            }
                            checkPlayerStatus = false;
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }
                        paused = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The notification uses index, the song playSong last loaded. A title ending in a
                // newline splits into a single element, so separated[1] throws; the empty catch
                // then skips the notification update.
                try {

                    String songtitle = songsList.get(index).get("songTitle");
                    if (songtitle.contains("\n")) {
                        String[] separated = songtitle.split("\n");
                        artistname = separated[0];
                        artisttrack = separated[1];
                    }
                    // notification shows the paused state after a pause, the playing state otherwise
                    flagPlay = paused ? 0 : 1;

                    StaticData.UpdateNotificationMusic(AudioPlayerActivity.this,
                            artistname, artisttrack);

                } catch (Exception e) {
                }
            }
        });

        // A tap first cancels any long-press scrub, then moves forward one step, clamped to the
        // duration. For example, at 58000 ms of 60000 ms, 58000 + 5000 exceeds the duration, so it
        // seeks to 60000.
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mOngoing) {
                        mHandler.removeCallbacks(mOngoing_farword_Runnable);
                        mOngoing = false;
                    }
                    // get current song position
                    int currentPosition = mp.getCurrentPosition();
                    // check if seekForward time is lesser than song duration
                    if (currentPosition + seekForwardTime <= mp.getDuration()) {
                        // forward song
                        mp.seekTo(currentPosition + seekForwardTime);
                    } else {
                        // forward to end position
                        mp.seekTo(mp.getDuration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Returning false leaves the event unconsumed, so the click listener still fires when the
        // finger lifts. That click removes the repeating runnable, which is what ends the scrub,
        // and takes one more step.
        btnForward.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                mHandler.post(mOngoing_farword_Runnable);
                mOngoing = true;

                return false;
            }
        });

        // Mirrors the forward tap but clamps at 0. For example, at 3000 ms, 3000 - 5000 is
        // negative, so it seeks to the start. Unlike the forward tap, it has no try/catch around
        // the player calls.
        btnBackward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOngoing) {
                    mHandler.removeCallbacks(mOngoing_backword_Runnable);
                    mOngoing = false;
                }
                // get current song position
                int currentPosition = mp.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // rewind song
                    mp.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mp.seekTo(0);
                }
            }
        });

        btnBackward.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mHandler.post(mOngoing_backword_Runnable);
                mOngoing = true;
                return false;
            }
        });
        // Advances to the next song and refreshes the notification. On the last song it wraps to
        // song 0 without that refresh: with 3 songs and index 2, playSong(0) runs and the index
        // becomes 0.
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // check if next song is there or not
                if (currentSongIndex < (songsList.size() - 1)) {

                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;

                    String songtitle = songsList.get(currentSongIndex).get("songTitle");
                    if (songtitle.contains("\n")) {
                        String[] separated = songtitle.split("\n"); 
                        artistname = separated[0]; 
                        artisttrack = separated[1]; 
                    }
                    flagPlay = 1;
                    StaticData.UpdateNotificationMusic(AudioPlayerActivity.this,
                            artistname, artisttrack);

                } else {
                    // play first song
                    playSong(0);
                    currentSongIndex = 0;
                }

            }
        });

        // Steps back one song. At song 0 it wraps to the last one, for example index 2 of a 3-song
        // list, again without updating the notification in this branch.
        btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // check if previous song is there or not
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;

                    String songtitle = songsList.get(currentSongIndex).get("songTitle");
                    if (songtitle.contains("\n")) {
                        String[] separated = songtitle.split("\n"); 
                        artistname = separated[0]; 
                        artisttrack = separated[1]; 
                    }
                    if (StaticData.isNotificationVisible(AudioPlayerActivity.this))
                        StaticData.removeNotification(AudioPlayerActivity.this);
                    StaticData.UpdateNotificationMusic(AudioPlayerActivity.this,
                            artistname, artisttrack);

                } else {
                    // play last song
                    playSong(songsList.size() - 1);
                    currentSongIndex = songsList.size() - 1;
                }

            }
        });
        // Mute sets the music stream to 0, and unmute restores the volume captured in onCreate,
        // not the level in use just before muting.
        bt_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag_mute) {
                    bt_mute.setBackgroundResource(R.drawable.radio_mute);
                    flag_mute = true;
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                    flag_mute = false;
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status, 0);
                }
            }
        });
        // Only toggles the flag and icon; the flag is consulted only in onCompletion, when a song
        // ends.
        bt_shuffal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShuffle) {
                    bt_shuffal.setBackgroundResource(R.drawable.shuffleon_on);
                    isShuffle = true;
                } else {
                    bt_shuffal.setBackgroundResource(R.drawable.shuffleon_off);
                    isShuffle = false;
                }
            }
        });
    }

    /**
     * The title comes from the "pageName" extra, and the second action-bar icon opens the playlist
     * screen.
     */
    private void configActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(PageName);
        setIcon2(R.drawable.optionmenu);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Relies on HomeActivity's static web view being set; it runs script there to hide its
        // loading indicator and reset its styling before this screen slides out.
        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.resetCSS();");
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    @Override
    public void setIcon2OnClick() {
        super.setIcon1OnClick();
        openPlayList();
    }

    /**
     * Takes a View so it can be bound as a click handler. The shared player is stopped and
     * released to null only when a call paused it; otherwise it keeps playing after the activity
     * finishes.
     */
    public void close(View view){
        if (mp != null && checkPlayerStatus) {
            mp.stop();
            mp = null;
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        finish();
    }
    public void open(String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                AudioPlayerActivity.this);
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Result code 100 comes back from the playlist screen started in openPlayList with a
     * "songIndex" extra, and that song is played at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            status = 1;
            playlistindex = data.getExtras().getInt("songIndex");
            playSong(currentSongIndex);
        }
    }

    /**
     * The first block updates the label, artwork and notification even if the path later turns out
     * blank. The second block chooses how to load the song: index 0 is prepared asynchronously
     * here, and any other index goes to SongAsyTask. A blank path leaves the player untouched.
     */
    public void playSong(int songIndex) {
        String audioPath = null;

        try {
            index = songIndex;
            audioPath = songsList.get(songIndex).get("songPath");
            String imageUrl = songsList.get(songIndex).get("songImage");
            songDescLabel.setText(songsList.get(songIndex).get("songTitle"));

            System.out.println("audioPath==" + audioPath + "\nimagePath==" + imageUrl);
            loadBgImage(imageUrl);

            String songtitle = songsList.get(songIndex).get("songTitle");
            if (songtitle.contains("\n")) {
                String[] separated = songtitle.split("\n"); 
                artistname = separated[0]; 
                artisttrack = separated[1]; 
            }
            if (StaticData.isNotificationVisible(AudioPlayerActivity.this))
                StaticData.removeNotification(AudioPlayerActivity.this);
            flagPlay = 1;
            StaticData.UpdateNotificationMusic(AudioPlayerActivity.this,
                    artistname, artisttrack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String type = "other";
            if (!TextUtils.isBlank(audioPath)) {
                if (songIndex == 0) {
                    songurl = audioPath;
                    if (songurl.length() > 0 && songurl.charAt(songurl.length() - 1) == '/') {
                        songurl = songurl.substring(0, songurl.length() - 1);
                    }

                    // The buffering dialog cannot be dismissed by the user; only the prepared
                    // callback closes it. The timer is removed so it does not read the player
                    // while reset() runs.
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setIndeterminate(true);
                    pd.show();
                    pd.setMessage("Buffering...");
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mp.reset();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setDataSource(songurl);
                    mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                            updateProgressBar();

                            if (pd != null) {
                                try {
                                    pd.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // prepareAsync returns at once, so the pause icon and zeroed bar are shown
                    // before audio starts. Playback begins in onPrepared, which also restarts the
                    // timer.
                    mp.prepareAsync();

                    btnPlay.setImageResource(R.drawable.btn_pause);
                    seekBar.setProgress(0);
                    seekBar.setMax(100);
                } else {
                    new SongAsyTask().execute(audioPath, type);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBgImage(String imageUrl) {
        try {
            Log.i("AudioPlayer" , ""+imageUrl);
            Glide.with(this)
                    .load(imageUrl)
                    .error(R.drawable.default_image_bg)
                    .into(SongImage);
        } catch (Exception e) {
            System.out.println("image loading catched" + e.getMessage());

        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 1000);
    }


    /**
     * Every second, if the player is playing, it writes the elapsed time and sets the bar to the
     * value Utilities derives from the position and duration; playSong sets the bar's maximum to
     * 100. It reposts itself even while paused and stops only when removed from mHandler.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mp.isPlaying()) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                long total_time = mp.getDuration();

                String
                        .format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(total_time),
                                TimeUnit.MILLISECONDS.toMinutes(total_time)
                                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                        .toHours(total_time)),
                                TimeUnit.MILLISECONDS.toSeconds(total_time)
                                        - TimeUnit.MINUTES
                                        .toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes(total_time)));

                current.setText(""
                        + utils.milliSecondsToTimer(currentDuration));
                int progress = utils.getProgressPercentage(
                        currentDuration, totalDuration);
                seekBar.setProgress(progress);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * Stops the timer while the user drags, so the bar does not jump back under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Utilities converts the released bar value and the duration into a position in milliseconds;
     * the player seeks there and the timer restarts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);
        mp.seekTo(currentPosition);
        updateProgressBar();
    }

    /**
     * Repeat replays the same song. Shuffle picks any index from 0 to size-1; with 4 songs that is
     * 0 to 3, and the same song may be picked again. Otherwise the next song plays only when
     * autoplay is "1", and after the last song the index just returns to 0 without playing.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        // check for repeat is ON or OFF
        if (isRepeat) {
            // repeat is on play same song again
            playSong(currentSongIndex);
        } else if (isShuffle) {
            // shuffle is on - play a random song
            Random rand = new Random();
            currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
            playSong(currentSongIndex);
        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (songsList.size() - 1)) {
                if (enableAutoPlay.equals("1")) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;

                    String songtitle = songsList.get(currentSongIndex).get("songTitle");
                    if (songtitle.contains("\n")) {
                        String[] separated = songtitle.split("\n"); 
                        artistname = separated[0]; 
                        artisttrack = separated[1]; 
                    }
                    if (StaticData.isNotificationVisible(AudioPlayerActivity.this))
                        StaticData.removeNotification(AudioPlayerActivity.this);
                    flagPlay = 1;
                    StaticData.UpdateNotificationMusic(AudioPlayerActivity.this,
                            artistname, artisttrack);

                }

            } else {
                currentSongIndex = 0;
            }
        }
    }

    /**
     * The receiver and timer are tied to this instance and are removed here, but the static player
     * keeps playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phonestatereceiver);
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Seeks forward one step and reposts itself every 100 ms until a tap removes it; at the end it
     * keeps seeking to the duration.
     */
    private Runnable mOngoing_farword_Runnable = new Runnable() {
        public void run() {
            int currentPosition = mp.getCurrentPosition();
            // check if seekForward time is lesser than song duration
            if (currentPosition + seekForwardTime <= mp.getDuration()) {
                // forward song
                mp.seekTo(currentPosition + seekForwardTime);
            } else {
                // forward to end position
                mp.seekTo(mp.getDuration());
            }
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Backward counterpart of the scrub above; once it reaches 0 it keeps seeking to 0 until
     * removed.
     */
    private Runnable mOngoing_backword_Runnable = new Runnable() {
        public void run() {
            int currentPosition = mp.getCurrentPosition();
            // check if seekBackward time is greater than 0 sec
            if (currentPosition - seekBackwardTime >= 0) {
                // rewind song
                mp.seekTo(currentPosition - seekBackwardTime);
            } else {
                // backward to starting position
                mp.seekTo(0);
            }
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Passes the raw playlist string and current number to PlayListActivity; request code 100
     * matches the result code checked in onActivityResult.
     */
    private void openPlayList() {
        Intent i = new Intent(
                getApplicationContext(),PlayListActivity.class);
        i.putExtra("songInfo", getIntent().getStringExtra("songArray"));
        i.putExtra("currentsong", currentSongIndex);
        startActivityForResult(i, 100);
    }

    /**
     * Requests the Google Play page for this package and treats HTTP 200 as proof the app is
     * listed. Any other status or exception yields false, which shows an alert instead of the
     * share chooser.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(final String... args) {
            try {
                String customURL = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                HttpGet httppost = new HttpGet(customURL);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);
                httpclient.getConnectionManager().shutdown();

                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                String appname = getResources().getString(R.string.app_name);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text names the song at index, the last one playSong loaded.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "I am Listening to "
                        + songsList.get(index).get("songTitle") + " on "
                        + appname + " App, Download the App now from Google Play by searching for "
                        + appname);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } else {
                StaticData.showAlertDialog(AudioPlayerActivity.this, null, "App is not live on Google Play.", null);
            }
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; the network check runs off the UI thread
     * before sharing.
     */
    public void shareAudio(View view) {
        new JSONAsyncTask().execute();

    }

    /**
     * Loads a song other than index 0. doInBackground tries a blocking prepare and, on failure,
     * posts a retry with prepareAsync to the UI thread. onPostExecute then starts the player if
     * the blocking prepare worked.
     */
    public class SongAsyTask extends AsyncTask<String, Void, String> {
        private boolean error;

        @Override
        protected void onPreExecute() {
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setIndeterminate(true);
            pd.show();
            pd.setMessage("Buffering...");
            mHandler.removeCallbacks(mUpdateTimeTask);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // songurl is a field shared with playSong and the retry runnable, so the trimmed value
            // is read again there.
            songurl = params[0];
            if (songurl.length() > 0 && songurl.charAt(songurl.length() - 1) == '/') {
                songurl = songurl.substring(0, songurl.length() - 1);
            }
            // error starts true and is cleared only after prepare() returns, so any exception type
            // leaves it set for the retry and for onPostExecute.
            error = true;
            try {
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDataSource(songurl);
                mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mp.prepare();

                error = false;
            } catch (IllegalArgumentException e) {
                System.out.println("IllegalArgumentException");
            } catch (IllegalStateException e) {
                System.out.println("IllegalStateExceptionsssss");
            } catch (IOException e) {
                System.out.println("IOException");
            } catch (Exception e) {
                System.out.println("error in media player catch by jordan " + e.getMessage());
            }

            if (error) {
                // retry asynchronously on the UI thread
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mp.reset();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setDataSource(songurl);

                            mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);


                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();

                                    if (pd != null) {
                                        try {
                                            pd.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            mp.prepareAsync();

                        } catch (Exception ex) {

                            System.out.println("error: " + ex.toString());
                        }

                    }
                });
            }

            // The second parameter (always "other" from playSong) is passed through unchanged;
            // onPostExecute does not use it.
            return params[1];
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Returning true marks every player error as handled, so the player does not go on
                // to report completion after an error.
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
                // The dialog is closed here even while the UI-thread retry may still be buffering.
                if (pd != null) {
                    try {
                        pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (pd != null) {
                        try {
                            pd.dismiss();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                btnPlay.setImageResource(R.drawable.btn_pause);
                seekBar.setProgress(0);
                seekBar.setMax(100);
                // Replaces any earlier prepared listener, so a preparation that completes after
                // this point also restarts the one-second timer.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        System.out.println("U may Play now");
                        player.start();
                        updateProgressBar();
                    }
                });
                if (!error) { // prepared in the background; a failed one is being prepared again on the UI thread
                    mp.start();
                    updateProgressBar();
                }
            } catch (Exception e) {
                e.printStackTrace();


            }
        }
    }

}
