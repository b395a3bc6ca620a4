/*
 * Plays a YouTube video chosen at launch and offers the other videos from a passed-in JSON listing
 * in a horizontal strip under the player. onCreate binds views and listeners, reads header
 * settings from the shared app JSON, parses the listing into videoList and starts the player only
 * when a video id was supplied. Once the player is ready it loads that id, and a tap in the strip
 * loads the tapped video. The toolbar is styled from the header settings, and SetHeader runs again
 * on rotation so the orientation-specific header image is used. The current strip position (pos)
 * decides the toolbar title.
 */
package com.brivenia.appypie.videoStream;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YouTubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView youTubeView;
    private YouTubePlayer player;
    private ImageView tbImg;
    private TextView tv_title;
    private TextView tv_videodata;
    private String videoInfo;
    private ProgressBar progressbar;

    private ImageView iv_home;
    private String jsonDataOfVideo;
    private String videoId;
    private HorizontalListView hlv_videoList;
    private TextView tv_videoTitle, tv_date;
    private VideoAdapter videoAdapter;
    /**
     * Filled once by getJsonDataIntoList, in JSON order, keeping only items that end up with a
     * video id; the adapter and pos both index into it.
     */
    private List<VideoItem> videoList = new ArrayList<VideoItem>();
    /**
     * Index of the video shown in the strip; SetHeader uses it for the toolbar title, so it must
     * stay within videoList.
     */
    private int pos;
    private String titleName;
    private String HeaderType ;
    private String HeaderTitle;
    private String Headerfont ;
    private String Headerbackgroundcolor ;
    private String HeaderTextColor ;
    private String HeaderbarImage;
    /**
     * A value of 1 stops the header image from being loaded into the toolbar.
     */
    private int innerNavbarImagecheck;
    /**
     * A value of 0 shows the title over an image header; any other value hides it.
     */
    private int innerNavbarText;

    //initialising  variable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Other media players are stopped first, so the video does not play over them.
        StaticData.stopAllMediaPlayer(this);
        // Views must be bound before listener() and the later steps touch them.
        initialization();
        listener();
        HeaderInfoCollector();
        if (getIntent().getExtras() != null) {
            videoId = getIntent().getStringExtra("myoutubeWatchUrl");
            jsonDataOfVideo = getIntent().getStringExtra("jsonDataOfVideo");
        }
        // Parses the listing before SetHeader runs, because SetHeader reads videoList.get(pos)
        // whenever the list is non-empty.
        getJsonDataIntoList(); //creating common listview for videos
        pos = 0;
        videoInfo = "";
        titleName = getIntent().getStringExtra("headerTitle");
        tv_videodata.setText(videoInfo);
        iv_home.setImageResource(R.drawable.ic_arrow_left_white);
        iv_home.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        // The orientation must be known before SetHeader picks the landscape or portrait header
        // image.
        orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT";
        // The player is only initialized when there is an id; otherwise the progress bar stays
        // visible and no video loads.
        if (!videoId.trim().equalsIgnoreCase("") && videoId.trim() != null) {
            youTubeView.initialize(
                    getResources().getString(R.string.google_developer_key),
                    this);
        }
        SetHeader();
    }

    /*
    * get information of header
    * */
    private void HeaderInfoCollector() {
        try {
            // getJSONObject throws when appData is absent, so that case lands in the catch block
            // below rather than the else branch.
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");

            if(appData != null)
            {
                // Each header string is trimmed and falls back to "" when its key is missing, so
                // SetHeader can call string methods on it without a null check.
                HeaderType      = (appData != null && appData.has("headerBarType"))?
                        ((appData.getString("headerBarType") == null)?"":appData.getString("headerBarType").trim()):"";
                HeaderTitle     =  (appData != null && appData.has("headerBarTitle"))?
                        (appData.getString("headerBarTitle") == null)?"":appData.getString("headerBarTitle").trim():"";
                Headerfont      =  (appData != null && appData.has("headerBarFont"))?
                        (appData.getString("headerBarFont") == null)?"":appData.getString("headerBarFont").trim():"";
                Headerbackgroundcolor =  (appData != null && appData.has("headerBarBackgroundColor"))?
                        (appData.getString("headerBarBackgroundColor") == null)?"":appData.getString("headerBarBackgroundColor").trim():"";
                HeaderTextColor =  (appData != null && appData.has("headerBarTextColor"))?
                        (appData.getString("headerBarTextColor") == null)?"":appData.getString("headerBarTextColor").trim():"";
                HeaderbarImage =  (appData != null && appData.has("nav_header_image_name"))?
                        (appData.getString("nav_header_image_name") == null)?"":appData.getString("nav_header_image_name").trim():"";

                // getInt throws when either flag is missing; the strings read above keep their
                // values and the flags stay 0.
                innerNavbarImagecheck = appData.getInt("innerNavbarImage");
                innerNavbarText =  appData.getInt("innerNavbarText");
            }
            else
            {
                Log.e("HomeActivity", "appData is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("HomeActivity", "Cannot fetch the header Information...");
        }
    }

    /**
     * Applies the header settings to the toolbar: the background image for image headers, the
     * background color, then the title text and whether it is shown.
     */
    private  void SetHeader(){

        if( HeaderType.equalsIgnoreCase("image") ){
            // orientation only ever holds one of these two literals, assigned in onCreate and
            // onConfigurationChanged.
            if(orientation=="LANDSCAPE")
                HeaderbarImage = HomeActivity.share.getHeaderLandImgURL();
            else HeaderbarImage = HomeActivity.share.getHeaderPortImgURl();

            // The image goes into the ActionbarImg view, while the color on the next line always
            // goes on the toolbar itself, so both are applied when the image is allowed.
            if (HeaderbarImage!=null && innerNavbarImagecheck != 1)
            { setActionbarBackground(HeaderbarImage); }
            setActionbarBackground(getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "color " + getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "Header Image url "+ HeaderbarImage);
        }
        else {
            setActionbarBackground(getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "Header Image is null");
        }

        if(HeaderType!= null && HeaderType.equalsIgnoreCase("image")){
            if(innerNavbarText==0){
                tv_title.setText(titleName);
                tv_title.setVisibility(View.VISIBLE);
            }
            else {
                tv_title.setVisibility(View.GONE);
            }
        }
        else { tv_title.setText(titleName);
            tv_title.setVisibility(View.VISIBLE);}

        // When videos are listed, the current video's name replaces the header title set above,
        // whatever the header type.
        if(videoList.size()>0){ tv_title.setText(videoList.get(pos).getVideoName());}

    }

      /**
       * Holds "LANDSCAPE" or "PORTRAIT"; read by SetHeader.
       */
      String orientation;
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait re-run SetHeader; any other orientation value leaves the
        // header as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation ="LANDSCAPE";
          SetHeader();
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation ="PORTRAIT";
            SetHeader();
        }
    }


    /**
     * Turns a CSS-style color string into an Android color int. It checks "rgba" before "rgb"
     * because "rgba" also contains "rgb". Example: "rgb(10, 20, 30)" splits to "10", " 20", " 30",
     * which are trimmed into Color.rgb(10, 20, 30).
     */
    public static int getObjColor(String color) {
        Log.i("AppCompactView", "received color " + color);
        int colorValue = 0;
        String[] tempstr;

        if (color.contains("rgba"))
        {
            // The alpha part of rgba is read but not used: "rgba(10,20,30,0.5)" gives
            // Color.rgb(10, 20, 30).
            tempstr = color.split("rgba\\(");
            tempstr = tempstr[1].split("\\)")[0].split(",");
            colorValue = Color.parseColor("#5468BC");
            // Only the exact string "rgba(255,255,255,0)" keeps the fixed color set above, and
            // spacing must match for that to happen.
            if (!color.equalsIgnoreCase("rgba(255,255,255,0)"))
            {
                colorValue = Color.rgb(Integer.parseInt(tempstr[0].trim()), Integer.parseInt(tempstr[1].trim()), Integer.parseInt(tempstr[2].trim()));
            }
        }

        else if (color.contains("rgb")) {
            tempstr = color.split("rgb\\(");
            tempstr = tempstr[1].split("\\)")[0].split(",");
            colorValue = Color.rgb( Integer.parseInt(tempstr[0].trim()), Integer.parseInt(tempstr[1].trim()), Integer.parseInt(tempstr[2].trim()));
        }

        else if (color.contains("#")) {
            // Shorter than five characters means the "#rgb" form; "#abc" becomes "#aabbcc" before
            // parsing.
            if(color.length()<5){
                // expand shorthand "#rgb" to "rrggbb"
                String s = color.replace("#","");
                String tempColor="";
                for(int j=0;j<3;j++)
                    tempColor = tempColor+ s.charAt(j)+s.charAt(j) ;
                Log.i("AppCompactView", "received color #"+tempColor);
                colorValue = Color.parseColor("#"+tempColor);
            }
            else
            { colorValue = Color.parseColor(color);
            }

        }

        else {
            // A string with none of the three markers, an empty one included, gets this fixed
            // default.
            colorValue = Color.parseColor("#566573");
        }

        return colorValue;
    }
//get data from json
    private void getJsonDataIntoList() {
        try {
            JSONObject jsonObjectMain = new JSONObject(jsonDataOfVideo);
            if (jsonObjectMain.has("items")) {
                JSONArray jsonArray = jsonObjectMain.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The per-item catch skips a bad item and carries on with the next one instead
                    // of abandoning the whole list.
                    try {
                        VideoItem videoItem = new VideoItem();
                        // Takes the id from an "id" object when present; a non-object "id" throws
                        // into the empty catch and the later fallbacks are tried instead.
                        if (jsonObject.has("id")) {
                            try {
                                JSONObject jsonId = jsonObject.getJSONObject("id");
                                if (jsonId.has("videoId")) {
                                    videoItem.setVidoeId(jsonId.getString("videoId").trim());
                                }
                            } catch (Exception e) {

                            }
                        }

                        if (jsonObject.has("snippet")) {

                            JSONObject jsonSnippet = jsonObject.getJSONObject("snippet");
                            // getString throws when title, description or publishedAt is missing,
                            // so such an item is dropped by the per-item catch.
                            videoItem.setVideoName(jsonSnippet.getString("title"));
                            videoItem.setDescription(jsonSnippet.getString("description"));
                            videoItem.setPublishedAt(jsonSnippet.getString("publishedAt"));

                            // This second source of the id, snippet.resourceId.videoId, is only
                            // used when the "id" object gave none.
                            if (videoItem.getVidoeId() == null && jsonSnippet.has("resourceId")) {
                                JSONObject jsonResorce = jsonSnippet.getJSONObject("resourceId");
                                if (jsonResorce.has("videoId")) {
                                    String videoId = jsonResorce.getString("videoId");
                                    videoItem.setVidoeId(videoId.trim());
                                }
                            }
                            if (jsonSnippet.has("thumbnails")) {
                                String strUrl;
                                JSONObject jsonthum = jsonSnippet
                                        .getJSONObject("thumbnails");
                                JSONObject jsonImage;
                                // The medium thumbnail is preferred, with "default" as the
                                // fallback; backslashes are stripped from the URL either way.
                                if (jsonthum.has("medium")) {
                                    jsonImage = jsonthum.getJSONObject("medium");
                                    strUrl = jsonImage.getString("url");
                                    videoItem.setImg(strUrl.replace("\\", "").trim());
                                } else {
                                    jsonImage = jsonthum.getJSONObject("default");
                                    strUrl = jsonImage.getString("url");
                                    videoItem.setImg(strUrl.replace("\\", "").trim());
                                }
                                System.out.println("videoItem.setImg(strUrl);:::"
                                        + videoItem.getImg());

                                // fall back to the id segment of the thumbnail URL
                                if (videoItem.getVidoeId() == null) {
                                    String str = videoItem.getImg();
                                    String[] strArray = StaticData
                                            .getArrayFromString(str, "/");

                                    System.out
                                            .println("strArray.length-2]:::"
                                                    + strArray[strArray.length - 2]
                                                    + "::str::" + str);
                                    // As a last resort the id is taken from the next-to-last
                                    // slash-separated piece of the thumbnail URL.
                                    videoItem.setVidoeId(strArray[strArray.length - 2]);
                                }
                            }
                        }

                        // Items still without an id are left out, so every entry in the strip can
                        // be played.
                        if (videoItem.getVidoeId() != null)
                            videoList.add(videoItem);

                    } catch (Exception e) {

                    }
                }
                System.out.println("videoList videoList::" + videoList.size());
                videoAdapter = new VideoAdapter(this, videoList);
                hlv_videoList.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
                // Looks up the entry matching the id the activity was opened with, so the title
                // and date under the player describe that video.
                VideoItem videoItem = StaticData.getVideoItem(videoList, videoId);
                System.out.println("videoItem::videoItem::" + videoItem.getVideoName());
                if (videoItem != null) {
                    tv_videoTitle.setText(videoItem.getVideoName());
                    tv_date.setText(videoItem.getPublishedAt());
                }

            } else {
                // When the JSON has no "items" array, the date is cleared.
                tv_videodata.setText(jsonObjectMain.getString(""));
                tv_date.setText("");

            }
        } catch (Exception e) {
        }
    }
//finding id
    private void initialization() {
        tv_videodata = (TextView) findViewById(R.id.videoInfo);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        tbImg = (ImageView) findViewById(R.id.ActionbarImg);
        tv_title = (TextView) findViewById(R.id.text_Tittle);
        iv_home = (ImageView) findViewById(R.id.icon1_button);
        hlv_videoList = (HorizontalListView) findViewById(R.id.hlv_videoList);
        tv_videoTitle = (TextView) findViewById(R.id.tv_videoTitle);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The title and date stay hidden until onVideoStarted makes them visible.
        tv_videoTitle.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);
    }
//adding listener
    private void listener() {
        // The back arrow behaves like the system back button, so the web view reset in
        // onBackPressed runs here too.
        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YouTubeActivity.this.onBackPressed();
            }
        });

        hlv_videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Storing the position lets a later rotation still show the tapped video's name in
                // the toolbar.
                pos = position;
                System.out.println("position position::" + position);
                VideoItem videoItem = (VideoItem) videoAdapter.getItem(position);
                videoId = videoItem.getVidoeId();
                tv_videoTitle.setText(videoItem.getVideoName());
                tv_date.setText(videoItem.getPublishedAt());
                if (player != null) { // else the player loads videoId once it is ready
                    player.loadVideo(videoId);
                }
                tv_title.setText(videoItem.getVideoName());
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer youtubeplayer, boolean wasRestored) {
        // Kept in a field so taps in the strip can load other videos into the same player.
        player = youtubeplayer;
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String loadedVideoId) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

                // The player and the texts below it are revealed only once playback has really
                // started.
                progressbar.setVisibility(View.GONE);
                youTubeView.setVisibility(View.VISIBLE);
                tv_videodata.setVisibility(View.VISIBLE);
                tv_videoTitle.setVisibility(View.VISIBLE);
                tv_date.setVisibility(View.VISIBLE);
                // An autoplay extra of "0" pauses the video right after it starts, leaving the
                // first frame on screen.
                if (getIntent().getExtras().getString("videoenableAutoPlay")!=null && getIntent().getExtras().getString("videoenableAutoPlay").equalsIgnoreCase("0") ) {
                    player.pause();
                }
            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                // A playback error hides the spinner and shows a generic alert; the activity stays
                // open.
                progressbar.setVisibility(View.GONE);
                StaticData.showAlertDialog(YouTubeActivity.this, null, "Something went wrong please try again!", null);

            }
        });
        System.out.println("auto play value=="+getIntent().getExtras().getString("videoenableAutoPlay"));
        // A restored player resumes its own video, so loading videoId again is skipped in that
        // case.
        if (!wasRestored) {
               player.loadVideo(videoId);
        }
    }

//closing a view
    public void close(View view) {
        // Entry point for a view's click handler, routed through onBackPressed so the same cleanup
        // applies.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After this activity is left, the home screen's web view runs a script that resets its
        // CSS.
        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Initialization failure is handled like a playback error: the spinner goes and an alert
        // is shown.
        progressbar.setVisibility(View.GONE);
        StaticData.showAlertDialog(YouTubeActivity.this, null, "Something went wrong please try again!", null);
    }
// shows an image from a URL or a background derived from a hex color code
    public void setActionAutoBackgroundColor(String colorCode) {
        if (colorCode.contains("http://")) {
            System.out.println("jordan image url" + colorCode);
            setWindowsColor(Color.parseColor("#000000"));
            tbImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(colorCode).into(tbImg);

        } else {
            String ConstantColorCode = "50a2b";
            System.out.println("jordan color codes" + colorCode);
            String colorCode1 = colorCode, colorCode2;
            Log.i("setActionAutoBackground", "Val color 1 " + colorCode1);
            setWindowsColor(Color.parseColor("#" + colorCode));
            // The second shade adds a fixed hex offset to the color as a number. Example: "000000"
            // gives 0 + 0x50a2b, which is "50a2b", and the loop below pads it to "50a2b8".
            colorCode2 = Integer.toHexString(Integer.parseInt(colorCode1, 16) + Integer.parseInt(ConstantColorCode, 16));
            Log.i("setActionAutoBackground", "Val color 2 " + colorCode2);
            // pad the shifted color to six hex digits
            while (colorCode2.length() < 6)
                colorCode2 += "8";
            tbImg.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + colorCode2)));
        }
    }
 //upadte setActionbarBackground
    private void setActionbarBackground(int colorCode) {
        // The toolbar is looked up on every call rather than cached.
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setBackgroundColor(colorCode);
    }
    //upadte setActionbarBackground
    private void setActionbarBackground(String  resource) {
        // This local lookup hides the tbImg field, though both refer to the same view id.
        ImageView tbImg = (ImageView) findViewById(R.id.ActionbarImg);
        tbImg.setVisibility(View.VISIBLE);
        Glide.with(this).load(resource).into(tbImg);
    }

    private void setWindowsColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }


}
