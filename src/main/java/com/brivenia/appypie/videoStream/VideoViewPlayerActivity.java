/*
 * Plays a single video whose address arrives in the launching intent's videoURL extra. onCreate
 * shows a non-cancellable loading dialog, attaches standard playback controls, then starts
 * streaming, and the prepared and error listeners close the dialog. The action bar takes its title
 * from videopageTitle and shows a share icon only when videoenableShare equals 1. Leaving the
 * screen runs a reset script in HomeActivity's web view and plays the reverse slide animation.
 */
package com.brivenia.appypie.videoStream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

public class VideoViewPlayerActivity extends AppCompactView {
    private VideoView videoview;
    private ProgressDialog pd;
    private String videoURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.videoviewplayer);
        videoview = (VideoView) findViewById(R.id.VideoView);
        StaticData.stopAllMediaPlayer(this);
        pd = new ProgressDialog(this);
        pd.setMessage("loading...");
        // The user cannot dismiss the dialog, so only the prepared or error listener ends it.
        pd.setCancelable(false);
        pd.show();
        videoview.requestFocus();
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        videoURL = getIntent().getStringExtra("videoURL");
        Uri vidUri = Uri.parse(videoURL);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Dismiss the loading dialog once the video is prepared
            @Override
            public void onPrepared(MediaPlayer mp) {
                pd.cancel();
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Dismiss the loading dialog when the video fails, leaving the player's own error message
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pd.cancel();
                return false;
            }
        });

        videoview.setVideoURI(vidUri);
        videoview.start();

        ConfigActionBar();
    }

    private void ConfigActionBar() {
        // equalsIgnoreCase is called on the extra itself, so the launching intent must supply
        // videoenableShare; the comparison ignores case.
        if (getIntent().getStringExtra("videoenableShare").equalsIgnoreCase("1")) {
            setIcon2(android.R.drawable.ic_menu_share);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("videopageTitle"));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the home web view's styling through a JavaScript call before this screen closes.
        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        // Icon one acts as back, so it goes through the same web view reset and closing animation.
        onBackPressed();
    }

    @Override
    public void setIcon2(int Res) {
        super.setIcon2(Res);

    }

    @Override
    public void setIcon2OnClick() {
        super.setIcon1OnClick();
        // Shares the video URL as plain text with any app that handles ACTION_SEND.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, videoURL);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }
}
