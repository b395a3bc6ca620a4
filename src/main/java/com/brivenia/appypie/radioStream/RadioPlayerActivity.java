/*
 * Runs a live radio stream screen that drives a playback service, AudioSignal, and mirrors its
 * state in the views. onCreate reads the stream settings from the launching intent and sets up the
 * views and volume controls through MusicOn. A background thread meanwhile turns a .pls or .m3u
 * playlist link into a stream URL through a server endpoint, then binds the service on the UI
 * thread. Once connected, the screen pulls status, metadata and album art from the service, starts
 * a one-second play timer and may start playback. After that, broadcasts from the service,
 * received only between onResume and onPause, switch the Play/Stop buttons and refresh the text.
 * Static fields such as audioSignal, the two buttons and radioflag hold state that outlives a
 * single instance.
 */
package com.brivenia.appypie.radioStream;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.utils.StaticData;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Also implements RadioInter, whose callback packs artist and track into one string that the play,
 * stop and auto-play paths split again for the notification.
 */
@SuppressLint("NewApi")
public class RadioPlayerActivity extends AppCompactView implements RadioInter{

    /**
     * Compared with the service's current station type in the MODE_SIX branch of UpdateReceiver.
     */
    private static final String SIGNAL_AAC = "aac";

    /**
     * Static views are reassigned in MusicOn on every creation; the timer task and the broadcast
     * receiver write to them through these fields.
     */
    private static TextView radioCounter, radioStatus, artistName, trackName;
    private TextView radioName;

    private Intent bindIntent;
    public static AudioSignal audioSignal;
    private UpdateReceiver updateReceiver;

    /**
     * After each state broadcast handled by UpdateReceiver, one of these two buttons is visible
     * and enabled and the other is invisible and disabled.
     */
    public static Button BtnPlay, BtnStop;
    private Button bt_mute, shareBtn;
    private SeekBar volControl;
    /**
     * The value "yes" makes MusicOn hide the artist view; ShowTrack does the same for the track
     * view.
     */
    String ShowArtist = "no";
    String ShowTrack = "no";
    private Handler handler;
    private Timer timer;
    private static boolean audiOff;
    private AudioManager AudioMgr;
    private TelephonyManager phoneMngr;

    /**
     * Set to 0 in onCreate and to 1 in onBackPressed.
     */
    public static int status = 0;
    public static boolean audioOncall = false;
    final Context context = this;

    private String LOADING;
    String imageUrl = "";
    /**
     * Last non-zero music volume, restored when the mute button unmutes; onProgressChanged updates
     * it for every non-zero progress.
     */
    private int old_volume_status = 0;
    /**
     * True while this screen treats the music stream as muted, that is after a mute click or
     * whenever the bar reaches 0.
     */
    private boolean flag_mute = false;
    private LinearLayout linear;
    /**
     * Read from the intent; "0" lets updateAlbum use the cover supplied by the service, any other
     * value always uses imageUrl.
     */
    String disableAutoalbum = "0";
    private String PageName = "";
    private ContentObserver mVolumeObserver;
    private ImageView backgroundImage;
    /**
     * Read from the intent; any value other than "0" (ignoring case) makes the service connection
     * start playback straight away.
     */
    String enableAutoPlayCheck = "1";
    /**
     * Set to 1 after a play attempt and 0 after a stop, each time just before the notification is
     * refreshed.
     */
    public static int radioflag = 0;
    /**
     * Artist and track texts handed to StaticData.UpdateNotificationMusic; updateMetadata and the
     * "###" string from RadioInter keep them current.
     */
    private String artistNameForNoti;
    private String artistTrackForNoti;
    public static String checkradioflag = "RadioPlayerActivity";
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation pairs with the reverse slide played in onBackPressed.
        overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);

        NoAdvtActivity();

        // Other media players are stopped first so that only this stream plays.
        StaticData.stopAllMediaPlayer(this);


        // StrictMode detects all thread-policy violations on the UI thread and only logs them, so
        // nothing is killed by a violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        checkradioflag = "RadioPlayerActivity";
        setLayoutView(R.layout.activity_radio_player);

        shareBtn = (Button) findViewById(R.id.bt_share);
        shareBtn.setVisibility(View.VISIBLE);

        try {
            linear=(LinearLayout)findViewById(R.id.MainPlayer);
            backgroundImage=(ImageView)findViewById(R.id.imageviewBackground);
            status = 0;
            // Only the first comma-separated entry of "songArray" is used, e.g. "one.pls,two.mp3"
            // yields "one.pls". A missing extra throws here and the outer catch then skips the
            // rest of this setup, MusicOn included.
            String audioUrl = getIntent().getStringExtra("songArray").split(",")[0];
            enableAutoPlayCheck = getIntent().getStringExtra("enableAutoPlay");
            disableAutoalbum = getIntent().getStringExtra("autoUpdateAlbumCheck");
            PageName = getIntent().getStringExtra("pageName");
            imageUrl = getIntent().getStringExtra("imageurl");

            Log.e("StreamURL>>>>>>>before",audioUrl);

            final String streamUrl = audioUrl;
            // the playlist is resolved off the UI thread; the service is bound on it afterwards
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String audioUrl = streamUrl;
                    // getWebResponse catches its own errors and then returns an empty string,
                    // which replaces the URL.
                    if (audioUrl.contains(".pls")) {
                        try
                        {
                            audioUrl = getWebResponse(audioUrl, "pls");

                            // For one specific stream host a trailing slash is appended to the
                            // resolved URL.
                            if(audioUrl.contains("http://203.0.113.10:1025")){
                                audioUrl = audioUrl + "/";
                            }
                        } catch (Exception ee) {
                        }

                    }
                    // This check runs on the possibly already resolved value, so a .pls that
                    // resolves to an .m3u link is resolved a second time.
                    if (audioUrl.contains(".m3u")) {
                        try
                        {
                            audioUrl = getWebResponse(audioUrl, "m3u");
                        } catch (Exception ee) {
                        }

                    }
                    final String resolvedUrl = audioUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The resolved URL and channel name are published through the
                                // static Information fields on the UI thread, right before the
                                // bind.
                                Information.StreamURL = resolvedUrl;
                                Information.RadioName=getIntent().getStringExtra("channelName");
                                bindIntent = new Intent(RadioPlayerActivity.this, AudioSignal.class);
                                // BIND_AUTO_CREATE creates the service if it does not exist; a
                                // non-null bindIntent is what tells onDestroy that an unbind is
                                // needed.
                                bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
                            } catch (Exception ee) {
                            }
                        }
                    });
                }
            }).start();
            // MusicOn runs at once while the resolving thread may still be working, so the views
            // and volume controls exist before the service connects.
            handler = new Handler();
            MusicOn();

        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigActionBar();
    }

    @Override
    public String RadioInter(final String artistname, final String artistTrack) {

        String artistnameandtrack="";
        try{
            System.out.println("==== artistname is in RadioInter "+artistname );
            System.out.println("==== artistTrack is in RadioInter "+artistTrack );
            artistnameandtrack=artistname+"###"+artistTrack;
            tempValue=artistnameandtrack;
            System.out.println("==== tempValue is in RadioInter "+tempValue );

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return artistnameandtrack ;
    }

    /**
     * The title is the intent's page name, or the app name when that is empty.
     */
    private void ConfigActionBar() {
        //Enabled the back home action bar
        getSupportActionBar().setHomeButtonEnabled(true);
        if (!PageName.equalsIgnoreCase("")) {
            setTitle(PageName);
        } else {
            setTitle(getResources().getString(R.string.app_name));
        }
    }

    /**
     * The inherited toolbar icon acts as the back button.
     */
    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    /**
     * POSTs the playlist link, URL-encoded as the "username" parameter, to the pls or m3u endpoint
     * under HomeActivity.baseUrl, with a 3000 ms connection timeout. The first line of the trimmed
     * body is returned when it holds an http or https URL; otherwise the fourth line is used. For
     * a body whose first line has no scheme and whose fourth line is the stream URL, that fourth
     * line is returned; a two-line body of that kind yields an empty string, as does any failure.
     */
    private String getWebResponse(String path, String fileType) {
        String result = "";
        String Url;
        HttpResponse response;
        String[] splittedResponse;
        if (fileType.equals("pls")) {
            Url =HomeActivity.baseUrl + "/mobile_api/pls.php?username="+ Uri.encode(path);
        } else {
            Url =HomeActivity.baseUrl + "/mobile_api/m3u.php?username="+ Uri.encode(path);
        }
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Url);
            response = httpclient.execute(httppost);
            HttpEntity getresponse = response.getEntity();
            result = EntityUtils.toString(getresponse);
            result = result.trim();
            if (result.length() > 0) {
                // Splitting drops trailing empty strings, so the added newline never adds an
                // element; a one-line body still gives one entry.
                result = result + "\n";
                splittedResponse = result.split("\n");
                result = splittedResponse[0];
                // First line holds no stream URL, take the fourth one instead
                if(!result.contains("http://")&&!result.contains("https://")){
                    // Fewer than four lines gives an empty string instead of an index error.
                    result= splittedResponse.length > 3 ? splittedResponse[3] : "";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Styles the player texts from string resources, wires the mute button, volume bar and a
     * system settings observer, then starts the service. The size resources are parsed as
     * integers; a value that does not parse throws and the catch then skips every later step.
     */
    public void MusicOn() {
        try {
            Typeface font2 = Typeface.createFromAsset(getAssets(),"radio_main.ttf");
            String SizeMain = this.getString(R.string.radioname_text_size);
            int sizemain = Integer.parseInt(SizeMain);
            String SizeStatus = this.getString(R.string.radiostatus_text_size);
            int sizestatus = Integer.parseInt(SizeStatus);
            String SizeCounter = this.getString(R.string.radiocounter_text_size);
            int sizecounter = Integer.parseInt(SizeCounter);
            String SizeTrack = this.getString(R.string.trackname_text_size);
            int sizetrack = Integer.parseInt(SizeTrack);
            String SizeArtist = this.getString(R.string.artistname_text_size);
            int sizeartist = Integer.parseInt(SizeArtist);

            BtnPlay = (Button) findViewById(R.id.BtnPlay);
            BtnStop = (Button) findViewById(R.id.BtnStop);

            // Play starts enabled and Stop disabled until the service reports its state through a
            // broadcast.
            BtnPlay.setEnabled(true);
            BtnStop.setEnabled(false);

            radioName = (TextView) findViewById(R.id.radioName);
            radioName.setTextColor(Color.parseColor("#FFFFFF"));
            radioName.setTypeface(font2);
            radioName.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizemain);

            radioCounter = (TextView) findViewById(R.id.radioCounter);
            radioCounter.setTextColor(Color.parseColor("#FFFFFF"));
            radioCounter.setTypeface(font2);
            radioCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizecounter);

            radioStatus = (TextView) findViewById(R.id.radioStatus);
            radioStatus.setTextColor(Color.parseColor("#FFFFFF"));
            radioStatus.setTypeface(font2);
            radioStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizestatus);

            artistName = (TextView) findViewById(R.id.artistName);
            artistName.setTextColor(Color.parseColor("#FFFFFF"));
            artistName.setTypeface(font2);
            if(ShowArtist.equals("yes")) {
                artistName.setVisibility(View.GONE); }
            artistName.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeartist);

            trackName = (TextView) findViewById(R.id.trackName);
            trackName.setTextColor(Color.parseColor("#FFFFFF"));
            trackName.setTypeface(font2);
            trackName.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizetrack);
            if(ShowTrack.equals("yes")) {
                trackName.setVisibility(View.GONE); }

            LOADING = getResources().getString(R.string.st_buffering);

            AudioMgr = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
            ///set the volume value when it is mute before app open and check volume value consider as 0
            bt_mute = (Button) findViewById(R.id.bt_mute);

            // The bar's range maps one to one onto the music stream's volume steps, from 0 to the
            // stream maximum.
            int maxVolume = AudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

            // set old volume status
            old_volume_status = curVolume;
            // A volume of 0 at open shows as muted; old_volume_status is then 0 too, so unmuting
            // restores 0 until the bar is moved.
            if(curVolume == 0)
            {
                bt_mute.setBackgroundResource(R.drawable.radio_mute);
                flag_mute = true;
            }
            // mute event handling
            bt_mute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // setProgress(0) also fires onProgressChanged, which sets the volume to 0
                    // again and keeps flag_mute true. volControl is assigned below, before any
                    // click can arrive.
                    if (!flag_mute)
                    {
                        bt_mute.setBackgroundResource(R.drawable.radio_mute);

                        flag_mute = true;
                        AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);
                        volControl.setProgress(0);
                    }

                    else
                    {
                        bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                        flag_mute = false;
                        // Restoring the saved level through setProgress fires onProgressChanged,
                        // which stores the same value back into old_volume_status.
                        AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status,0);
                        volControl.setProgress(old_volume_status);
                    }
                }
            });

            volControl = (SeekBar) findViewById(R.id.volumebar);
            volControl.setMax(maxVolume);
            volControl.setProgress(curVolume);
            volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Runs for user drags and for every setProgress call alike, since fromUser is
                // ignored, so the volume keys, the mute button and the observer all apply volume
                // here. Progress 0 shows the mute icon; progress 5 sets volume 5 and saves 5 as
                // the level to restore.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                    if(progress == 0)
                    {
                        bt_mute.setBackgroundResource(R.drawable.radio_mute);
                        flag_mute = true;
                    }

                    else
                    {
                        old_volume_status = progress;
                        bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                        flag_mute = false;
                    }
                }
            });

            Handler mHandler = new Handler();
            //Observer for volume button in panel
            mVolumeObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if(volControl!=null&&AudioMgr!=null )
                    {
                        int volume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volControl.setProgress(volume);
                    }

                }
            };
            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

            // A still-playing instance left in the static field is stopped first; startService
            // keeps the service running on its own, apart from the bind made later.
            if(audioSignal != null && audioSignal.isPlaying())
            {
                audioSignal.stop();
            }
            startService((new Intent(RadioPlayerActivity.this, AudioSignal.class)));

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volume keys move the bar one step and are consumed, so the system does not also change the
     * volume; SeekBar clamps progress to 0..max, e.g. at max 15 another up press stays at 15, and
     * onProgressChanged applies the new level.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isDown = false;
        volControl = (SeekBar) findViewById(R.id.volumebar);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int index = volControl.getProgress();

            volControl.setProgress(index + 1);


            isDown = true;
            return isDown;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int index = volControl.getProgress();

            volControl.setProgress(index - 1);

            isDown = true;
            return isDown;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the play time once at once, then a Timer thread fires every 1000 ms and posts to a
     * main-thread Handler, since the TextView may only be changed on the UI thread. The timer is
     * cancelled in onDestroy and onServiceDisconnected.
     */
    public void updatePlayTimer() {
        radioCounter.setText(audioSignal.getPlayingTime());
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        radioCounter.setText(audioSignal.getPlayingTime());
                    }
                });
            }
        };
        // execute in every 1 sec
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    /**
     * Click handler for the Play button. tempValue "Artist###Song" yields the two notification
     * texts, while an empty tempValue splits into a single element and the previous texts stay.
     * The finally block sets radioflag and refreshes the notification even if play() threw.
     */
    public void StartMusic(View view) {

        try {
            System.out.println("===== StartMusic call"+tempValue );

            audioSignal.play();
            String[] splitname = tempValue.split("###", -1);
            if (splitname.length > 1) {
                artistNameForNoti = splitname[0];
                artistTrackForNoti = splitname[1];
            }
            System.out.println("==== artistNameForNoti names StopMusic: "+artistNameForNoti );
            System.out.println("==== artistTrackForNoti names StopMusic: "+artistTrackForNoti );
            if(StaticData.isNotificationVisible(this))
            {
                StaticData.removeNotification(this);
            }

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            radioflag = 1;
            StaticData.UpdateNotificationMusic(this, artistNameForNoti, artistTrackForNoti);
        }



    }
    /**
     * Click handler for the Stop button; it reads tempValue the same way as StartMusic, clears the
     * shown metadata and, in finally, sets radioflag to 0 before refreshing the notification.
     */
    public void StopMusic(View view) {

        System.out.println("===== StopMusic call"+tempValue );
        try {

            audioSignal.stop();

            String[] splitname = tempValue.split("###", -1);
            if (splitname.length > 1) {
                artistNameForNoti = splitname[0];
                artistTrackForNoti = splitname[1];
            }
            System.out.println("==== artistNameForNoti names StopMusic: "+artistNameForNoti );
            System.out.println("==== artistTrackForNoti names StopMusic: "+artistTrackForNoti );
            if(StaticData.isNotificationVisible(this))
            {
                StaticData.removeNotification(this);
            }
            resetMetadata();


        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            radioflag = 0;
            StaticData.UpdateNotificationMusic(this, artistNameForNoti, artistTrackForNoti);
        }

    }
    /**
     * Sets the main layout's background. With disableAutoalbum "0", the service's cover is used
     * when one exists and artist or track is not empty; otherwise imageUrl is loaded if it is
     * longer than five characters. Any other disableAutoalbum value always loads imageUrl.
     */
    public void updateAlbum() {

        LinearLayout linear=(LinearLayout)findViewById(R.id.MainPlayer);
        String artist = audioSignal.getArtist();
        String track = audioSignal.getTrack();
        Bitmap albumCover = audioSignal.getAlbumCover();
        System.out.println("album updates" +albumCover);
        try {

            if(disableAutoalbum.equalsIgnoreCase("0")) {

                if (albumCover == null || (artist.equals("") && track.equals(""))){
                    System.out.println("krishna albumCover not");
                    if(imageUrl.length() > 5) {
                        setImageBackground(this, linear, imageUrl);
                    }
                } else {

                    if(albumCover != null) {
                        System.out.println("krishna albumCover yes");
                        BitmapDrawable d = new BitmapDrawable(albumCover);
                        linear.setBackgroundDrawable(d);
                    } else {
                        if(imageUrl.length() < 1) {
                            System.out.println("krishna albumCover no");
                            int targetWidth = 800;
                            int targetHeight = 800;
                            Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                                    targetHeight, Bitmap.Config.ARGB_8888);
                            BitmapShader shader = new BitmapShader(albumCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setShader(shader);
                            Canvas canvas = new Canvas(targetBitmap);
                            Path path = new Path();
                            path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2, (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.clipPath(path);
                            canvas.drawBitmap(albumCover, new Rect(0, 0, albumCover.getWidth(), albumCover.getHeight()),
                                    new Rect(0, 0, targetWidth, targetHeight), null);
                            BitmapDrawable d = new BitmapDrawable(albumCover);
                            linear.setBackgroundDrawable(d);
                        }
                    }
                }
            } else {
                System.out.println("imageUrl>>>>"+imageUrl);
                setImageBackground(this,linear,imageUrl);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the service's artist and track into the views and into the notification fields, so
     * later notification updates use the latest values.
     */
    public void updateMetadata() {
        String artist = audioSignal.getArtist();
        artistName.setText(artist);
        artistNameForNoti=artist;
        String track = audioSignal.getTrack();
        trackName.setText(track);
        artistTrackForNoti=track;
    }

    /**
     * The status is read before the service resets its metadata, then the views are cleared and
     * the counter shows "00:00".
     */
    public void resetMetadata() {
        String status = audioSignal.getStatus();

        audioSignal.resetMetadata();
        artistName.setText("");
        trackName.setText("");
        radioCounter.setText("00:00");
        radioStatus.setText(status);
    }

    /**
     * On connect the service is stored in the static audioSignal and the screen is refreshed; the
     * play timer only starts here because it reads the service. Album art is loaded only when
     * Information.EnableLastFm is "yes".
     */
    private final ServiceConnection radioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioSignal = ((AudioSignal.RadioBinder) service).getService();
            updateStatus();
            updateMetadata();
            if(Information.EnableLastFm.equals("yes")) {
                updateAlbum();
            } else {
                System.out.println("LastFm is not enable");
            }
            updatePlayTimer();
            // With autoplay on, playback starts and after 5000 ms the current names go through
            // RadioInter and back: "Artist###" splits with limit -1 into "Artist" and "", keeping
            // the empty track. The finally block sets radioflag to 1 and refreshes the
            // notification whatever happened.
            if(!enableAutoPlayCheck.equalsIgnoreCase("0"))
            {
                audioSignal.play();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            String names = RadioInter(artistNameForNoti,artistTrackForNoti);
                            System.out.println("==== names : "+names );
                            String[] splitname = names.split("###", -1);
                            artistNameForNoti = splitname[0];
                            artistTrackForNoti = splitname[1];
                            System.out.println("==== artistNameForNoti names : "+artistNameForNoti );
                            System.out.println("==== artistTrackForNoti names : "+artistTrackForNoti );

                            if (StaticData.isNotificationVisible(RadioPlayerActivity.this)) {
                                StaticData.removeNotification(RadioPlayerActivity.this);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        finally {
                            radioflag = 1;
                            StaticData.UpdateNotificationMusic(RadioPlayerActivity.this, artistNameForNoti, artistTrackForNoti);
                        }


                    }
                }, 5000);
            }

        }

        // Android calls this only when the connection to the service is lost, not on unbind; the
        // timer is cancelled because its task reads audioSignal, which is cleared next.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            timer.cancel();
            audioSignal = null;
        }

    };
    /**
     * Last "artist###track" string built by RadioInter; empty until that method first runs.
     */
    String tempValue="";


    /**
     * Records "first_time" as false with a synchronous commit, stops the timer, unbinds only if a
     * bind was started, unregisters the volume observer and detaches the player layout's
     * drawables.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_time", false);
        editor.commit();

        if (timer != null) {
            timer.cancel();
        }
        if (bindIntent != null) {
            unbindService(radioConnection);
        }
        getContentResolver().unregisterContentObserver(mVolumeObserver);
        unbindDrawables(findViewById(R.id.MainPlayer));
    }

    /**
     * Recursively clears each background's callback so no drawable keeps a reference to its view,
     * then removes each ViewGroup's children; errors are only logged.
     */
    private void unbindDrawables(View view) {
        try{
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each service broadcast to a UI state: MODE_FOURTEEN, FIVE, FOUR, SEVEN, EIGHT and NINE
     * show Play; MODE_TWO, THREE and SIX show Stop; MODE_TEN and ELEVEN refresh only the status,
     * MODE_TWELVE metadata and status, MODE_THIRTEEN only the album, and MODE_ONE only logs.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioSignal.MODE_ONE)) {
                System.out.println("===== MODE_ONE hai : ");
            }

            else if (intent.getAction().equals(AudioSignal.MODE_FOURTEEN)) {
                System.out.println("===== MODE_FOURTEEN hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(View.INVISIBLE);
                BtnPlay.setVisibility(View.VISIBLE);
                updateMetadata();
                updateStatus();
                // Album art is refreshed only when Information.EnableLastFm is "yes"; the same
                // check guards each updateAlbum call in this receiver.
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }

            else if (intent.getAction().equals(AudioSignal.MODE_FIVE)) {
                System.out.println("===== MODE_FIVE hai : ");

                BtnPlay.setVisibility(View.VISIBLE);
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(View.INVISIBLE);

                updateStatus();

                updateMetadata();
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }

            else if (intent.getAction().equals(AudioSignal.MODE_TWO)) {
                System.out.println("===== MODE_TWO hai : ");
                BtnPlay.setVisibility(View.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(View.VISIBLE);

                updateStatus();

                updateMetadata();
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
            else if (intent.getAction().equals(AudioSignal.MODE_THREE)) {
                System.out.println("===== MODE_THREE hai : ");
                BtnPlay.setVisibility(View.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(View.VISIBLE);
                updateStatus();
                updateMetadata();
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
            else if (intent.getAction().equals(AudioSignal.MODE_FOUR)) {
                System.out.println("===== MODE_FOUR hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(View.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(View.VISIBLE);
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
                updateStatus();
                updateMetadata();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_TEN)) {
                updateStatus();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_ELEVEN)) {
                updateStatus();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_SIX)) {
                System.out.println("===== MODE_SIX hai : ");

                // Chosen by comparing the service's station type with "aac".
                if(audioSignal.getCurrentStationType().equals(SIGNAL_AAC)) {
                    System.out.println("===== MODE_SIX hai 1 : ");
                    BtnPlay.setEnabled(false);
                    BtnPlay.setVisibility(View.INVISIBLE);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(View.VISIBLE);
                    updateMetadata();

                    if(Information.EnableLastFm.equals("yes")) {
                        updateAlbum();
                    } else {
                        System.out.println("LastFm is not enable");
                    }
                }
                else {
                    BtnPlay.setEnabled(false);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(View.VISIBLE);
                    BtnPlay.setVisibility(View.INVISIBLE);
                    updateMetadata();
                    if(Information.EnableLastFm.equals("yes")) {
                        updateAlbum();
                    } else {
                        System.out.println("LastFm is not enable");
                    }
                }


                updateStatus();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_SEVEN)) {
                System.out.println("===== MODE_SEVEN hai : ");
                BtnPlay.setEnabled(true);
                BtnPlay.setVisibility(View.VISIBLE);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(View.INVISIBLE);
                updateStatus();
                updateMetadata();
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
            else if (intent.getAction().equals(AudioSignal.MODE_EIGHT)) {
                System.out.println("===== MODE_EIGHT hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(View.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(View.VISIBLE);
                updateStatus();
                updateMetadata();
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
            else if (intent.getAction().equals(AudioSignal.MODE_NINE)) {
                System.out.println("===== MODE_NINE hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(View.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(View.VISIBLE);
                updateStatus();
                updateMetadata();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_TWELVE)) {
                updateMetadata();
                updateStatus();
            }
            else if (intent.getAction().equals(AudioSignal.MODE_THIRTEEN)) {
                System.out.println("===== MODE_THIRTEEN hai : ");
                if(Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }

        }
    }

    /**
     * The station title and status come from the service; each view is set in its own try, so a
     * failure on one still lets the other update.
     */
    public void updateStatus() {
        String status = audioSignal.getStatus();
        String title = audioSignal.StationName();

        try{ radioName.setText(title); }catch(Exception e) {
            e.printStackTrace();
        }

        try { radioStatus.setText(status); } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver listens only while the screen is in front, so state changes during a pause
     * appear only with the next broadcast after onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(updateReceiver != null) {
                unregisterReceiver(updateReceiver);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One receiver instance is kept and registered once per action with its own filter; the single
     * unregisterReceiver in onPause removes all of these registrations.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
        }


        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_ONE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_FOURTEEN));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_FIVE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_TWO));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_THREE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_FOUR));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_SIX));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_SEVEN));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_EIGHT));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_NINE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_TEN));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_ELEVEN));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_TWELVE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_THIRTEEN));

        if(audioSignal != null) {
        }
    }



    ///// On Back Press Go back to Websites home Page//////
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        status = 1;
        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.resetCSS();");
        overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
    }
    /**
     * Sharing needs a track name; the artist is optional. Track "Song" with artist "Band" gives
     * "Listening To Song by Band on <app name> App", with no artist " by Band" is left out, and an
     * empty track shows an alert instead.
     */
    public void btnShare(View v) {
        String appname = this.getResources().getString(R.string.app_name);

        String songNameValue = trackName.getText().toString().trim();
        String artistNameValue = "";
        if(!songNameValue.equalsIgnoreCase("")) {
            if(!artistName.getText().toString().trim().equalsIgnoreCase("")) {
                artistNameValue = " by " + artistName.getText().toString().trim();
            }

            String messageToBeShare = "Listening To " + songNameValue + artistNameValue + " on " + appname + " App";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, messageToBeShare);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else {
            StaticData.showAlertDialog(this, getResources().getString(R.string.app_name), "Programming not in service.Please retry.", null);
        }
    }


    /**
     * Checks whether the app's Play Store page is reachable and shows or hides the share button.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Sends a GET to the store page built from the package name; only HTTP 200 returns true,
         * and any other status or exception returns false.
         */
        @Override
        protected Boolean doInBackground(String... urls) {

            try
            {
                String customURL = "https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
                HttpGet httppost = new HttpGet(customURL);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the share button can be shown or hidden here.
            if (result) {
                shareBtn.setVisibility(View.VISIBLE);
            } else {
                shareBtn.setVisibility(View.GONE);
            }
        }

    }

}
