/*
 * Plays one video, or a list of videos passed in through intent extras, on a Vitamio VideoView,
 * with a custom header bar, a social share panel and Cast support. onCreate picks one of four
 * layouts from TempMainActivity.tempLayoutName, builds the header, binds views, sets up Cast and
 * then parses the intent JSON. Parsing calls playVideo, which loads the stream and builds a new
 * MediaController for each load. The share panel's mode and visibility are read by
 * onOptionsMenuSelected, onConfigurationChanged and the video touch listener, which narrow or
 * restore the controller around an open panel. When a Cast application connects, local playback
 * pauses and the current URL goes to the Cast controller screen.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.dialog.video.VideoMediaRouteDialogFactory;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.linkedin.platform.LISessionManager;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.TempMainActivity;
import com.brivenia.appypie.libs.ShareOpt.FacebookShare;
import com.brivenia.appypie.libs.ShareOpt.GooglePlusShare;
import com.brivenia.appypie.libs.ShareOpt.InstagramShare;
import com.brivenia.appypie.libs.ShareOpt.LinkedInShare;
import com.brivenia.appypie.libs.ShareOpt.TwitterShare;
import com.brivenia.appypie.utils.ActionbarUtils;
import com.brivenia.appypie.utils.StaticData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Device;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivty extends AppCompatActivity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AdapterView.OnItemClickListener {
	private ProgressBar pb;
	private TextView downloadRateView, loadRateView;
	private VideoView mVideoView;
	private Uri uri;
	private AppBarLayout appBarLayout;
	private LinearLayout ll_empityLayout, ll_videoList, ll_videoUpperText;
	private LinearLayout ll_videoData;
	private ProgressBar mprogressBar;
	private ImageView iv_palyPause;
	private FrameLayout fl_palyPause;
	/**
	 * URL of the loaded video, set by playVideo and read by the share tabs and by the Cast
	 * consumer when a session connects. It is null until a video has been loaded.
	 */
	private String videoUrl=null;
	/**
	 * Filled by parseVideosData from the intent string; the horizontal list gets an adapter only
	 * when this holds more than one item.
	 */
	private List<VideoItem> VideosList = new ArrayList<>();
	private HorizontalListView hlv_videoList;
	private MediaController mediaController;
	private LinearLayout ll_socailTabGroup,ll_facebookTab, ll_twitterTab, ll_googlePlusTab, ll_instagramTab, ll_bookMarkTab, ll_messageTab;
	private LinearLayout ll_activityLayout;
	/**
	 * onCreate picks the layout mode from these three flags, and the top layout is used when all
	 * three are false. If tempLayoutName matches none of the four names, the initial values are
	 * kept, so semi-slide mode is used.
	 */
	private boolean isBottom = false;
	private boolean isSlideRight = false;
	private boolean isSemiSlideRight = true;
	private LinearLayout ll_detailPageSlideView;
	private FrameLayout fl_bottomSocialLayout;
	private LinearLayout ll_childFacebookTab, ll_childTwitterTab,
			ll_childGooglePlusTab, ll_childInstagramTab, ll_childBookMarkTab,
			ll_childMessageTab;
	/**
	 * Side length in pixels of each slide-panel tab, deviceWidth * 58 / 400; for deviceWidth 1080
	 * this is 62640 / 400 = 156.
	 */
	private int slideWidth;
	/**
	 * Header bar height in pixels, measured in initialization from appBarLayout; it is subtracted
	 * from the screen height when sizing the video list and the semi-slide tabs.
	 */
	private int actionBar;
	private int statusHeigh;
	/**
	 * Read once in initialization and swapped when that reading happens in landscape; later code
	 * uses deviceHeight as the screen width in landscape and deviceWidth in portrait.
	 */
	private int deviceHeight, deviceWidth;
	private ImageView iv_like, iv_comment;

	private ImageView iv_facebookTab, iv_twitterTab, iv_googlePlusTab,
			iv_instagramTab, iv_bookMarkTab, iv_messageTab;
	private FrameLayout fl_forTouch;

    private int innerNavbarBlurImage;
	private TextView tv_title;
	private ImageView ib_home;
	private ActionBar ab;
	private int innerNavbarImagecheck;
	private int innerNavbarText;
	private ImageButton ib_menu;
	private MediaRouteButton mrb_chromeCast;
	private VideoCastManager mCastManager;
	private VideoCastConsumer mCastConsumer;
	/**
	 * Set when a Cast application connects and cleared by the failure callbacks; while it is true
	 * and the manager is connected, touches on fl_forTouch open the Cast controller screen.
	 */
	private boolean isCasting;
	private MenuItem bt_overFlow;
	private MediaRouter mMediaRouter;
	private MediaRouter.Callback mMediaRouterCallback;
	/**
	 * Count of routes reported by MyMediaRouterCallback; the cast button is shown when it reaches
	 * one and hidden when it drops back to zero.
	 */
	private int mRouteCount = 0;
	private ImageView iv_bgActionbar;
    /**
     * Cleared the first time the no-autoplay pause runs, so the controller is hidden there only
     * after the first prepare.
     */
    private boolean isEnterFirtTime= true;

	/**
	 * Sets up the screen in a fixed order: layout mode, content view, header, view binding, Cast,
	 * then the intent data. actionbarConfiguration has to run before initialization, because only
	 * it assigns appBarLayout, which initialization measures. initialization has to run before
	 * parsing, because playVideo uses the views it binds.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Vitamio.isInitialized(getApplicationContext());
		// Rotation stays locked to portrait until the first stream is prepared; onPrepared
		// releases the lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (TempMainActivity.tempLayoutName.equalsIgnoreCase("top")) {
			isBottom = false;
			isSlideRight = false;
			isSemiSlideRight = false;

		} else if (TempMainActivity.tempLayoutName
				.equalsIgnoreCase("bottom")) {
			isBottom = true;
			isSlideRight = false;
			isSemiSlideRight = false;
		} else if (TempMainActivity.tempLayoutName.equalsIgnoreCase("slide")) {
			isBottom = false;
			isSlideRight = true;
			isSemiSlideRight = false;
		} else if (TempMainActivity.tempLayoutName
				.equalsIgnoreCase("semislide")) {
			isBottom = false;
			isSlideRight = false;
			isSemiSlideRight = true;
		}
		// Each layout may hold a different set of views, which is why later code checks
		// fl_bottomSocialLayout, ll_videoUpperText and ll_detailPageSlideView against null.
		if (isBottom) {
			setContentView(R.layout.activity_detail_page_bottom);
		} else if (isSlideRight) {
			setContentView(R.layout.activity_detail_page_slide_view);
		} else if (isSemiSlideRight) {
			setContentView(R.layout.activity_detail_page_semislide_view);
		} else {
			setContentView(R.layout.activity_detail_page_top);
		}
		StaticData.stopAllMediaPlayer(this);
		actionbarConfiguration();
		initialization();
		videoCastInit();

		try {
			// The videoJsonData extra holds either a JSON array of video objects or a single plain
			// string; parseVideosData handles both and starts playback at the videoIndexData
			// index.
			if (getIntent().getExtras() != null) {
				parseVideosData(getIntent().getExtras().getString("videoJsonData"));
			}
		} catch (Exception e) {

		}

		// Runs each time a stream finishes preparing, including streams started from the list; by
		// then playVideo has already built mediaController.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				System.out.println("krishna isMediaControllerTouchAllow::prepared"+mediaPlayer.getVideoHeight());
				// A reported video height of 0 leaves no frame size, so the default image fills
				// the view. Any other height clears the background so the frames show.
				if(mediaPlayer.getVideoHeight() == 0){
					mVideoView.setBackgroundResource(R.drawable.video_default_image);
				}else{
					mVideoView.setBackgroundResource(0);
				}
				if(ll_videoUpperText != null) {
					ll_videoUpperText.setVisibility(View.VISIBLE);
				}
				// Touch was turned off on the controller and the video view during loading, by
				// initialization or onItemClick. It is turned back on here, the list is shown, and
				// the spinner and center play icon are hidden.
				mediaController.setIsMediaControllerTouchAllow(true);
				iv_palyPause.setVisibility(View.GONE);
				mprogressBar.setVisibility(View.GONE);
				ll_videoList.setVisibility(View.VISIBLE);
				mVideoView.setIsTouchVideoViewAllow(true);
				// A load started by a list click uses showMediaControllerAfterLoadVideo and clears
				// isOnClickItem. Any other load uses showMediaControllerInPlaybackState.
				if (!mediaController.isShowing()) {
					if (isOnClickItem) {
						isOnClickItem = false;
						mVideoView.showMediaControllerAfterLoadVideo();
					} else {
						mVideoView.showMediaControllerInPlaybackState();
					}
				}
				// When videoenableAutoPlay is NO, the stream still starts and is then paused 100
				// ms later. Any other value keeps it playing.
				if (getIntent().getExtras().getString("videoenableAutoPlay").equals("NO")) {
					mVideoView.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(isEnterFirtTime){
								isEnterFirtTime = false;
								mediaController.hideOnOrientaionChange();
							}

							mVideoView.pause();
						}
					},100);
				} else {
					mVideoView.start();
				}
				// Releases the portrait lock set in onCreate.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
	}

	/**
	 * Registers the Cast consumer and raises the companion library's UI counter each time the
	 * screen comes to the front. onPause undoes both, so the calls stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mCastManager = VideoCastManager.getInstance();
		mCastManager.addVideoCastConsumer(mCastConsumer);
		mCastManager.incrementUiCounter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Uses the manager that videoCastInit stored during onCreate.
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(mCastConsumer);
		super.onPause();
	}

	/**
	 * Binds views and sizes them from the screen metrics. It needs appBarLayout from
	 * actionbarConfiguration to measure the header height. It leaves the player in a loading state
	 * (spinner shown, play icon and list hidden, video touch off) until onPrepared.
	 */
	private void initialization() {

		statusHeigh = Utils.getStatusBarHeight(this);
		float density = getResources().getDisplayMetrics().density;
		ll_activityLayout = (LinearLayout) findViewById(R.id.ll_activityMainLayout);

		fl_forTouch = (FrameLayout) findViewById(R.id.fl_forTouch);
		// While casting, touches on this frame go to the Cast screen; see OnTouch.
		fl_forTouch.setOnTouchListener(new OnTouch());
		actionBar = Utils.getViewHeight(appBarLayout, DimensionGiftCard.getWidth(this, 0));
		mVideoView = (VideoView) findViewById(R.id.buffer);
		mVideoView.setIsTouchVideoViewAllow(false);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		ll_socailTabGroup = (LinearLayout) findViewById(R.id.ll_socailTabGroup);
		ll_facebookTab = (LinearLayout) findViewById(R.id.ll_facebookTab);
		ll_twitterTab = (LinearLayout) findViewById(R.id.ll_twitterTab);
		ll_googlePlusTab = (LinearLayout) findViewById(R.id.ll_googlePlusTab);
		ll_instagramTab = (LinearLayout) findViewById(R.id.ll_instagramTab);
		ll_bookMarkTab = (LinearLayout) findViewById(R.id.ll_bookMarkTab);
		ll_messageTab = (LinearLayout) findViewById(R.id.ll_messageTab);
		ll_detailPageSlideView = (LinearLayout) findViewById(R.id.ll_detailPageSlideView);
		fl_bottomSocialLayout = (FrameLayout) findViewById(R.id.fl_bottomSocialLayout);
		fl_palyPause = (FrameLayout) findViewById(R.id.fl_palyPause);
		ll_empityLayout = (LinearLayout) findViewById(R.id.ll_empityLayout);
		ll_videoUpperText = (LinearLayout) findViewById(R.id.ll_videoUpperText);
		if(ll_videoUpperText != null){
			ll_videoUpperText.setVisibility(View.GONE);
		}
		ll_videoList = (LinearLayout) findViewById(R.id.ll_videoList);
		ll_videoData = (LinearLayout) findViewById(R.id.ll_videoData);

		hlv_videoList = (HorizontalListView) findViewById(R.id.hlv_videoList);
		iv_palyPause = (ImageView) findViewById(R.id.iv_palyPause);
		mprogressBar = (ProgressBar) findViewById(R.id.pb_progress);
		iv_palyPause.setVisibility(View.INVISIBLE);
		mprogressBar.setVisibility(View.VISIBLE);
		ll_videoList.setVisibility(View.GONE);
		//*******Adjust social layout ********///

		LinearLayout.LayoutParams layoutParams = ElementAdjustSizer.getLayoutForAdjustSocialIcon(this);
		layoutParams.gravity= Gravity.CENTER;

        iv_facebookTab = (ImageView) findViewById(R.id.iv_facebookTab);
        iv_facebookTab.setLayoutParams(layoutParams);

        iv_twitterTab = (ImageView) findViewById(R.id.iv_twitterTab);
        iv_twitterTab.setLayoutParams(layoutParams);

        iv_googlePlusTab = (ImageView) findViewById(R.id.iv_googlePlusTab);
        iv_googlePlusTab.setLayoutParams(layoutParams);

        iv_instagramTab = (ImageView) findViewById(R.id.iv_instagramTab);
        iv_instagramTab.setLayoutParams(layoutParams);

        iv_bookMarkTab = (ImageView) findViewById(R.id.iv_bookMarkTab);
        iv_bookMarkTab.setLayoutParams(layoutParams);

        iv_messageTab = (ImageView) findViewById(R.id.iv_messageTab);
        iv_messageTab.setLayoutParams(layoutParams);


		int config = getResources().getConfiguration().orientation;
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			deviceHeight = DimensionGiftCard.getWidth(this, 0);
			deviceWidth = DimensionGiftCard.getHieght(this, 0);
		} else {
			deviceHeight = DimensionGiftCard.getHieght(this, 0);
			deviceWidth = DimensionGiftCard.getWidth(this, 0);
		}

		// Only the slide and semi-slide layouts use the child tab views; each becomes a square
		// slideWidth pixels wide, for example 156 by 156 when deviceWidth is 1080.
		if (isSlideRight || isSemiSlideRight) {

			ll_childFacebookTab = (LinearLayout) findViewById(R.id.ll_childFacebookTab);
			ll_childTwitterTab = (LinearLayout) findViewById(R.id.ll_childTwitterTab);
			ll_childGooglePlusTab = (LinearLayout) findViewById(R.id.ll_childGooglePlusTab);
			ll_childInstagramTab = (LinearLayout) findViewById(R.id.ll_childInstagramTab);
			ll_childBookMarkTab = (LinearLayout) findViewById(R.id.ll_childBookMarkTab);
			ll_childMessageTab = (LinearLayout) findViewById(R.id.ll_childMessageTab);
			slideWidth = (deviceWidth * 58) / 400;
			LinearLayout.LayoutParams layPram = new LinearLayout.LayoutParams(
					slideWidth, slideWidth);
			layPram.gravity = Gravity.CENTER_HORIZONTAL;
			ll_childBookMarkTab.setLayoutParams(layPram);
			ll_childFacebookTab.setLayoutParams(layPram);
			ll_childTwitterTab.setLayoutParams(layPram);
			ll_childGooglePlusTab.setLayoutParams(layPram);
			ll_childInstagramTab.setLayoutParams(layPram);
			ll_childMessageTab.setLayoutParams(layPram);
		}
		LinearLayout.LayoutParams lay = ElementAdjustSizer
				.getLayoutForLikeAndComment(this);

		iv_like = (ImageView) findViewById(R.id.iv_like);
		iv_like.setLayoutParams(lay);

		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_comment.setLayoutParams(lay);

		int orientation = Utils.getRotation(this);

		int height;
		// The social layout is hidden in both orientations; only the source of the height differs.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(fl_bottomSocialLayout != null) {
				fl_bottomSocialLayout.setVisibility(View.GONE);
			}
			height = DimensionGiftCard.getWidth(this, 0);
		} else {
			if(fl_bottomSocialLayout != null) {
				fl_bottomSocialLayout.setVisibility(View.GONE);
			}
			height = DimensionGiftCard.getHieght(this, 0);
		}
		// The video list takes 120/670 of the height left after the header and the status bar.
		// Example: height 1920, actionBar 168 and statusHeigh 72 give (1680 * 120) / 670 = 201600
		// / 670 = 300 pixels, since integer division drops the remainder.
		int heightListLayout = ((height - actionBar - statusHeigh) * 120) / 670;
		// The params type follows the parent each layout gives ll_videoList: LinearLayout params
		// in bottom mode, and FrameLayout params pinned to the bottom otherwise.
		if(isBottom) {
			LinearLayout.LayoutParams ll_List = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightListLayout);
			ll_videoList.setLayoutParams(ll_List);
		}else{
			FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightListLayout);
			frameLayout.gravity =  Gravity.BOTTOM;
			ll_videoList.setLayoutParams(frameLayout);
		}

		// The placeholder gets the same height as the list. In bottom mode it also gets a 60 dp
		// bottom margin, for example 180 pixels at density 3.0.
		LinearLayout.LayoutParams customEmpityLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, heightListLayout);
		if(isBottom) {
			int bottom =  (int) (60 * density);
			customEmpityLayout.setMargins(0, 0, 0, bottom);
		}
		ll_empityLayout.setLayoutParams(customEmpityLayout);

		LinearLayout.LayoutParams marginSet = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		marginSet.setMargins(0, ElementAdjustSizer.getValueMargin(this),0,0);
		ll_videoData.setLayoutParams(marginSet);

		listenerForSocialClick();
	}

	/**
	 * Wires each share tab to a share helper that is given videoName and videoUrl, so a tap before
	 * any video has loaded passes nulls. FacebookShare and InstagramShare are checked with
	 * isAvailability first, and DialogBox shows a message when that returns false.
	 */
	private void listenerForSocialClick() {

		ll_facebookTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FacebookShare.isAvailability(VideoPlayerActivty.this)) {
					Log.i("Cal", "img " + videoUrl);
					new FacebookShare(VideoPlayerActivty.this).ShareVideos(videoName, videoUrl);

				} else {
					DialogBox("Install Facebook ");
				}

			}
		});
		ll_twitterTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new TwitterShare(VideoPlayerActivty.this).ShareLink(videoName, videoUrl);
			}
		});
		ll_googlePlusTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new GooglePlusShare(VideoPlayerActivty.this).ShareLink(videoName, videoUrl);
			}
		});
		ll_instagramTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InstagramShare.isAvailability(VideoPlayerActivty.this)) {
					// This helper receives the name and URL joined into one string as its first
					// argument, with an empty second argument.
					new InstagramShare(VideoPlayerActivty.this).ShareImage(videoName + videoUrl, "");

				} else {
					DialogBox("Install instagram");
				}
			}
		});
		ll_bookMarkTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new LinkedInShare(VideoPlayerActivty.this).SharePost(videoName,"", videoUrl, "");
			}
		});
		ll_messageTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Toggles the share panel of the current layout mode, opening it when closed and closing it
	 * when open, with a slide animation. In slide modes it also narrows or restores the
	 * MediaController so that the controller fits beside the panel. In bottom mode in landscape it
	 * swaps the controller and the panel. isWillOptionMenuCall tells callers whether a call here
	 * would close the panel.
	 */
	private void onOptionsMenuSelected() {

		if (isBottom) {
			if (fl_bottomSocialLayout.getVisibility() == View.VISIBLE) {
				// Hiding waits 200 ms so the slide-out animation plays while the panel is still
				// visible.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fl_bottomSocialLayout.setVisibility(View.GONE);
					}
				}, 200);

                int congif = Utils.getRotation(this);
                // In landscape the controller is shown again and animated back as the panel
                // leaves.
                if(congif == Configuration.ORIENTATION_LANDSCAPE) {
                    mediaController.show();

                    mediaController.animate().translationYBy(-200)
                            .translationY(0)
                            .setDuration(
                                    getResources().getInteger(
                                            android.R.integer.config_mediumAnimTime));
                }

				fl_bottomSocialLayout
						.animate()
						.translationYBy(200)
						.translationY(200)
						.setDuration(
								getResources().getInteger(
										android.R.integer.config_mediumAnimTime));




			} else {
    // Opening in landscape hides the controller and moves it down, so the panel and the controller
    // are not shown together.
    int congif = Utils.getRotation(this);
                if(congif == Configuration.ORIENTATION_LANDSCAPE) {
                    mediaController.hideOnOrientaionChange();

                    mediaController
                            .animate()
                            .translationYBy(200)
                            .translationY(200)
                            .setDuration(
                                    getResources().getInteger(
                                            android.R.integer.config_mediumAnimTime));
                }

				fl_bottomSocialLayout
						.animate()
						.translationYBy(-200)
						.translationY(0)
						.setDuration(
								getResources().getInteger(
										android.R.integer.config_mediumAnimTime));

				// The panel becomes VISIBLE only after 200 ms, so during that window
				// isWillOptionMenuCall still reports it as closed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fl_bottomSocialLayout.setVisibility(View.VISIBLE);
					}
				}, 200);

			}
		} else {
			if (isSlideRight || isSemiSlideRight) {
				int orientation = getResources().getConfiguration().orientation;
				int orientation1 = Utils.getRotation(this);
				int controllerWidth;
				// The controller width leaves room for the panel. Landscape takes deviceHeight as
				// the width; semi-slide subtracts the landscape tab size and slide subtracts
				// slideWidth. In portrait, semi-slide keeps the full width. Example: slide mode in
				// portrait with deviceWidth 1080 gives 1080 - 156 = 924.
				if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
					if (isSemiSlideRight) {
						controllerWidth = deviceHeight
								- getSlideViewTabWidthInLandscape();
					} else {
						controllerWidth = deviceHeight
								- getSlideViewTabWidthInPortrait();
					}

				} else {
					if (isSemiSlideRight) {
						controllerWidth = deviceWidth;
					} else {
						controllerWidth = deviceWidth
								- getSlideViewTabWidthInPortrait();
					}
				}
				mediaController.setControllerWidth(controllerWidth);
				// Closing hides the panel at once and sets the controller back to the full device
				// width.
				if (ll_detailPageSlideView.getVisibility() == View.VISIBLE) {
					ll_detailPageSlideView.setVisibility(View.GONE);
					mediaController.setIsControllerWidthNotDevice(false);
					mediaController.setLayoutWidth(false);

					ll_detailPageSlideView
							.animate()
							.translationXBy(200)
							.translationX(200)
							.setDuration(
									getResources().getInteger(
											android.R.integer.config_mediumAnimTime));
				} else {

					// Opening narrows the controller first, then sizes the tabs for the current
					// orientation before the panel slides in.
					mediaController.setIsControllerWidthNotDevice(true);
					mediaController.setLayoutWidth(true);
					ll_detailPageSlideView.setVisibility(View.VISIBLE);

					if (isSemiSlideRight) {
						if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
							setSemiSlideViewTabDimentionInLandscap();
						} else {
							setSemiSlideViewTabDimentionInPortrait();
						}
					} else {
						setSlideViewTabDimentionInPortrait();
					}
					ll_detailPageSlideView
							.animate()
							.translationXBy(-200)
							.translationX(0)
							.setDuration(
									getResources().getInteger(
											android.R.integer.config_mediumAnimTime));
				}

			} else {
				// Top layout: the tab group slides up by 400 pixels and is hidden 500 ms later,
				// together with the bottom social layout when that view exists.
				if (ll_socailTabGroup.getVisibility() == View.VISIBLE) {

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_socailTabGroup.setVisibility(View.GONE);
							if(fl_bottomSocialLayout != null) {
								fl_bottomSocialLayout.setVisibility(View.GONE);
							}
						}
					}, 500);

					ll_socailTabGroup
							.animate()
							.translationYBy(-400)
							.translationY(-400)
							.setDuration(
									getResources().getInteger(
											android.R.integer.config_mediumAnimTime));

				} else {
					// The group is made VISIBLE before the animation starts, so it is drawn while
					// it slides back.
					ll_socailTabGroup.setVisibility(View.VISIBLE);
					ll_socailTabGroup
							.animate()
							.translationYBy(400)
							.translationY(0)
							.setDuration(
									getResources().getInteger(
											android.R.integer.config_mediumAnimTime));
				}
			}
		}
	}

	/**
	 * Shows the spinner while the player buffers and hides it when buffering ends. It then stores
	 * the current video height in videoheight. Returning true marks the event as handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mprogressBar.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				System.out.println("krishna buffer");
				mprogressBar.setVisibility(View.GONE);
				if (!mVideoView.isPlaying()) {
				}
				break;
		}
		videoheight =mp.getVideoHeight();
		return true;
	}

	int videoheight = 0;
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Lays the screen out again after a rotation. Landscape hides the list, the details and the
	 * social layout; while a video plays, it also closes any open panel and hides the header.
	 * Portrait shows the list and details again only when there is more than one video, closes an
	 * open panel and shows the header. In slide modes the controller width is computed again from
	 * the panel state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mediaController.hideOnOrientaionChange();
		final int orientation = Device.getRotation(VideoPlayerActivty.this);
		System.out.println("orientation:in method::"+orientation);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isSlideRight || isSemiSlideRight) {
				if (isSemiSlideRight) {
					ll_videoUpperText.setVisibility(View.GONE);
					setSemiSlideViewTabDimentionInLandscap();
				}

				// A panel that stays open across the rotation keeps the controller narrowed; a
				// closed one gives the controller the device width.
				if (ll_detailPageSlideView.getVisibility() == View.VISIBLE) {

					mediaController.setIsControllerWidthNotDevice(true);

					int controllerWidth;
					if (isSemiSlideRight) {
						controllerWidth = deviceHeight
								- getSlideViewTabWidthInLandscape();
					} else {
						controllerWidth = deviceHeight
								- getSlideViewTabWidthInPortrait();
					}

					mediaController.setControllerWidth(controllerWidth);
					mediaController.setLayoutWidth(true);

				} else {
					mediaController.setIsControllerWidthNotDevice(false);
					mediaController.setLayoutWidth(false);
				}

			}

			if(fl_bottomSocialLayout != null) {
				fl_bottomSocialLayout.setVisibility(View.GONE);
			}
			ll_videoList.setVisibility(View.GONE);
			ll_videoData.setVisibility(View.GONE);

			// The panel closes and the header hides only while playing; a paused video keeps both
			// as they are.
			if (mVideoView.isPlaying()) {
				if (isWillOptionMenuCall()) {
					onOptionsMenuSelected();

				}
				hideActionbar();
			}

			mVideoView.setVideoLayout(2, 0);
		} else {
			if (isSlideRight || isSemiSlideRight) {
				if (isSemiSlideRight) {
					ll_videoUpperText.setVisibility(View.VISIBLE);
					setSemiSlideViewTabDimentionInPortrait();
				}

				if (ll_detailPageSlideView.getVisibility() == View.VISIBLE) {
					mediaController.setIsControllerWidthNotDevice(true);

					int controllerWidth;
					if (isSemiSlideRight) {
						controllerWidth = deviceWidth;
					} else {
						controllerWidth = deviceWidth
								- getSlideViewTabWidthInPortrait();
					}

					mediaController.setControllerWidth(controllerWidth);
					mediaController.setLayoutWidth(true);
				} else {
					mediaController.setIsControllerWidthNotDevice(false);
					mediaController.setLayoutWidth(false);
				}
			}
			// A single video has nothing to choose between, so the list and the details area stay
			// hidden.
			if (VideosList.size() > 1) {
				ll_videoList.setVisibility(View.VISIBLE);
				ll_videoData.setVisibility(View.VISIBLE);
			} else {
				if(fl_bottomSocialLayout != null) {
					fl_bottomSocialLayout.setVisibility(View.GONE);
				}
				ll_videoList.setVisibility(View.GONE);
				ll_videoData.setVisibility(View.GONE);
			}
			if (isWillOptionMenuCall()) {
				onOptionsMenuSelected();
			}
			showActionbar();

			mVideoView.setVideoLayout(1, 0);

		}
	}

	/**
	 * Plays the tapped list entry. Touch is turned off on both the video view and the controller
	 * until onPrepared turns it back on. isOnClickItem tells onPrepared which show method to use
	 * for the controller.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		String title = ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
		System.out.println("isMediaControllerTouchAllow::");
		mVideoView.setIsTouchVideoViewAllow(false);
		mediaController.setIsMediaControllerTouchAllow(false);
		isOnClickItem = true;
		playVideo(position);
	}
	/**
	 * The video view calls this on a touch, passing the resulting play state. The center play icon
	 * shows only while paused. In landscape, playing closes any open panel and hides the header,
	 * and pausing shows the header. The controller width is then matched to the panel: narrowed
	 * when a slide panel is open, hidden in landscape when the bottom panel is open, and full
	 * width otherwise.
	 */
	VideoView.OnVideoTouchListener onVideoTouchListener = new VideoView.OnVideoTouchListener() {
		@Override
		public void onVideoTouch(boolean isPlaying) {

			if (isPlaying) {
				iv_palyPause.setVisibility(View.GONE);
			} else {
				iv_palyPause.setVisibility(View.VISIBLE);
			}

			int congif = Utils.getRotation(VideoPlayerActivty.this);

			if(congif == Configuration.ORIENTATION_LANDSCAPE  ) {
				if (isPlaying) {
					if (isWillOptionMenuCall()) {
						onOptionsMenuSelected();
					}
					hideActionbar();
				} else {
					showActionbar();
				}
			}
			// If ll_detailPageSlideView is null in the current layout, the first test throws and
			// the catch leaves the controller width as it was.
			try {

				if (ll_detailPageSlideView.getVisibility() == View.VISIBLE
						&& (isSemiSlideRight || isSlideRight)) {

					mediaController.setLayoutWidth(true);
				} else if (isBottom && fl_bottomSocialLayout.getVisibility() == View.VISIBLE){

                    if(congif == Configuration.ORIENTATION_LANDSCAPE  ) {
                        mediaController.hideOnOrientaionChange();
                    }
                } else {
					mediaController.setLayoutWidth(false);
				}
			}catch (Exception e){

			}

		}
	};
	/**
	 * Shows a message that can only be closed with its OK button; the button adds nothing beyond
	 * the default dismiss.
	 */
	void DialogBox(String display) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				VideoPlayerActivty.this);
		builder.setMessage(display)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}
	private void initializeSocialShare() {
		TwitterShare twitter = new TwitterShare(VideoPlayerActivty.this);
		twitter.Config();
	}

	/**
	 * Passes every activity result on to LISessionManager; any exception it throws is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

		try {
			LISessionManager
					.getInstance(getApplicationContext())
					.onActivityResult(this, requestCode, responseCode, data);
		} catch (Exception e) {}
	}
	/**
	 * Loads the entry at position. Negative positions are ignored, and a position past the end of
	 * the list throws IndexOutOfBoundsException. The old stream is stopped before the new URI is
	 * set, a new MediaController replaces the old one, and the listeners are attached again. The
	 * title, the description and, in semi-slide only, the upload date are filled in. Playback
	 * itself starts in onPrepared.
	 */
	private void playVideo(int position){
		if(position >= 0) {
			mprogressBar.setVisibility(View.VISIBLE);
			videoUrl = VideosList.get(position).getVideo_URL();
			uri = Uri.parse(VideosList.get(position).getVideo_URL());
			mVideoView.stopPlayback();
			mVideoView.setVideoURI(uri);
			// Built again on each load because its width and constructor arguments depend on the
			// layout mode and the current orientation.
			initMediaController();
			mVideoView.requestFocus();
			mVideoView.setLayerType(View.LAYER_TYPE_NONE, null);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setIsPlayAndPauseByCenterTouch(true);
			mVideoView.setOnVideoTouchListener(onVideoTouchListener);

			// The share tabs read videoName, so it changes together with videoUrl.
			videoName = VideosList.get(position).getVideoName();
			((TextView) findViewById(R.id.videoInfo_title_txtView)).setText(videoName);
			((TextView) findViewById(R.id.videoInfo_desc_txtView)).setText(VideosList.get(position).getDescription());
			if (isSemiSlideRight) {
				((TextView) findViewById(R.id.videoInfo_Date_txtView)).setText(VideosList.get(position).getUploadedOn());
			}
		}
	}

	/**
	 * Fills VideosList from the intent string. A JSON array gives one item per object, built from
	 * name, iconName, description, uploadedOn and value. A string that does not parse as a JSON
	 * array gives a single item with every field empty except the last, which holds the whole
	 * string. Either way, playback starts at the index in the videoIndexData extra. A non-numeric
	 * index reaches the outer catch, which prints the trace and skips the list setup.
	 */
	private void parseVideosData(String jsonData){
		VideosList.clear();
		try {
			System.out.println("jsonData==" + jsonData);
			try {
				JSONArray JArray = new JSONArray(jsonData);

				for (int i = 0; i < JArray.length(); i++) {
					JSONObject JObj = JArray.getJSONObject(i);
					VideosList.add(new VideoItem(JObj.optString("name"), JObj
							.optString("iconName"), JObj.optString("description"), JObj.optString("uploadedOn"),
							JObj.optString("value")));
				}
				// The index arrives as a string extra; for example "2" with a five-item array
				// plays the third video.
				playVideo(Integer.parseInt(getIntent().getExtras().getString("videoIndexData")));
			} catch (JSONException e) {
				VideosList.add(new VideoItem("", "", "", "",jsonData));
				playVideo(Integer.parseInt(getIntent().getExtras().getString("videoIndexData")));
			}
			// The adapter and the click listener are attached only when there are at least two
			// videos.
			if (VideosList.size() > 1) {
				VideoAdapter videoAdapter = new VideoAdapter(VideoPlayerActivty.this, VideosList);
				hlv_videoList.setAdapter(videoAdapter);
				videoAdapter.notifyDataSetChanged();
				hlv_videoList.setOnItemClickListener(this);
			} else {
				if(fl_bottomSocialLayout != null){
					fl_bottomSocialLayout.setVisibility(View.GONE);
				}
				ll_videoList.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new MediaController for a new stream. The old one is hidden, the slide panel is
	 * closed and, in landscape, the list and the details are hidden. Slide modes pass the full
	 * screen width for the current orientation (deviceHeight in landscape, deviceWidth in
	 * portrait), and semi-slide passes one extra true argument. The other modes use the plain
	 * constructor.
	 */
	private void initMediaController(){
		// Null only before the first load.
		if(mediaController != null)
			mediaController.hideOnOrientaionChange();
		if(ll_detailPageSlideView != null) {
			ll_detailPageSlideView.setVisibility(View.GONE);
		}
		int config = getResources().getConfiguration().orientation;
		if( config == Configuration.ORIENTATION_LANDSCAPE) {
			ll_videoList.setVisibility(View.GONE);
			ll_videoData.setVisibility(View.GONE);
		}
		if (isSlideRight || isSemiSlideRight) {

			int controllerWidth;
			if (config == Configuration.ORIENTATION_LANDSCAPE) {
				controllerWidth = deviceHeight;
			} else {
				controllerWidth = deviceWidth;
			}

			if (isSemiSlideRight) {
				mediaController = new MediaController(this, controllerWidth,
						true, true);
				mediaController.setIsControllerWidthNotDevice(true);
			} else {
				mediaController = new MediaController(this, controllerWidth,
						true);
				mediaController.setIsControllerWidthNotDevice(true);
			}

		} else {
			mediaController = new MediaController(this);

		}
		mediaController.setIsParmentShow(true);
		mVideoView.setMediaController(mediaController);
	}
	/**
	 * Set by onItemClick and cleared by onPrepared, which uses it to choose how the controller is
	 * shown after a load started from the list.
	 */
	private boolean isOnClickItem = false;
	/**
	 * Makes each semi-slide tab one fifth of the space left after the status bar and header,
	 * measured along deviceWidth, and pins the panel to the right at full height. Example:
	 * deviceWidth 1080, statusHeigh 72 and actionBar 168 give 840 / 5 = 168 pixels per tab.
	 * getSlideViewTabWidthInLandscape returns the same figure for the controller width.
	 */
	private void setSemiSlideViewTabDimentionInLandscap() {

		int vidoeAreaHeight = deviceWidth - statusHeigh - actionBar;
		int iconViewWidth = vidoeAreaHeight / 5;
		LinearLayout.LayoutParams layPram = new LinearLayout.LayoutParams(
				iconViewWidth, iconViewWidth);
		layPram.gravity = Gravity.CENTER_HORIZONTAL;
		ll_childBookMarkTab.setLayoutParams(layPram);
		ll_childFacebookTab.setLayoutParams(layPram);
		ll_childTwitterTab.setLayoutParams(layPram);
		ll_childGooglePlusTab.setLayoutParams(layPram);
		ll_childInstagramTab.setLayoutParams(layPram);
		ll_childMessageTab.setLayoutParams(layPram);

		FrameLayout.LayoutParams semiSlidelayoutInLandscap = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		semiSlidelayoutInLandscap.gravity = Gravity.RIGHT;

		ll_detailPageSlideView.setLayoutParams(semiSlidelayoutInLandscap);
	}

	/**
	 * Portrait semi-slide: each tab is a slideWidth square (156 when deviceWidth is 1080), and the
	 * panel wraps its content on the right instead of filling the height.
	 */
	private void setSemiSlideViewTabDimentionInPortrait() {
		int vidoeAreaHeight = deviceWidth - statusHeigh - actionBar;
		int slideWidth = (deviceWidth * 58) / 400;
		LinearLayout.LayoutParams layPram = new LinearLayout.LayoutParams(
				slideWidth, slideWidth);
		layPram.gravity = Gravity.CENTER_HORIZONTAL;
		ll_childBookMarkTab.setLayoutParams(layPram);
		ll_childFacebookTab.setLayoutParams(layPram);
		ll_childTwitterTab.setLayoutParams(layPram);
		ll_childGooglePlusTab.setLayoutParams(layPram);
		ll_childInstagramTab.setLayoutParams(layPram);
		ll_childMessageTab.setLayoutParams(layPram);

		FrameLayout.LayoutParams semiSlidelayoutInPortrait = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		semiSlidelayoutInPortrait.gravity = Gravity.RIGHT;

		ll_detailPageSlideView.setLayoutParams(semiSlidelayoutInPortrait);
	}

	/**
	 * Slide mode: same tab size as portrait semi-slide, but the panel fills the full height on the
	 * right. Slide mode uses these sizes in both orientations.
	 */
	private void setSlideViewTabDimentionInPortrait() {

		int vidoeAreaHeight = deviceWidth - statusHeigh - actionBar;
		int slideWidth = (deviceWidth * 58) / 400;
		LinearLayout.LayoutParams layPram = new LinearLayout.LayoutParams(
				slideWidth, slideWidth);
		layPram.gravity = Gravity.CENTER_HORIZONTAL;
		ll_childBookMarkTab.setLayoutParams(layPram);
		ll_childFacebookTab.setLayoutParams(layPram);
		ll_childTwitterTab.setLayoutParams(layPram);
		ll_childGooglePlusTab.setLayoutParams(layPram);
		ll_childInstagramTab.setLayoutParams(layPram);
		ll_childMessageTab.setLayoutParams(layPram);

		FrameLayout.LayoutParams semiSlidelayoutInPortrait = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		semiSlidelayoutInPortrait.gravity = Gravity.RIGHT;

		ll_detailPageSlideView.setLayoutParams(semiSlidelayoutInPortrait);
	}

	/**
	 * Matches the tab size set by setSemiSlideViewTabDimentionInLandscap; callers subtract it from
	 * deviceHeight to get the landscape controller width.
	 */
	private int getSlideViewTabWidthInLandscape() {
		int vidoeAreaHeight = deviceWidth - statusHeigh - actionBar;
		int iconViewWidth = vidoeAreaHeight / 5;
		return iconViewWidth;

	}

	/**
	 * Equals slideWidth. It is used for slide mode in both orientations and never for portrait
	 * semi-slide, whose controller keeps the full width.
	 */
	private int getSlideViewTabWidthInPortrait() {
		int vidoeAreaHeight = deviceWidth - statusHeigh - actionBar;
		int slideWidth = (deviceWidth * 58) / 400;
		return slideWidth;
	}

	/**
	 * Title of the loaded video, set in playVideo and read by the share tabs.
	 */
	String videoName;

	/**
	 * Builds the custom header from appData in StaticData.jsonObject. Each text setting is
	 * trimmed, or set empty when its key is absent. A missing appData or int key throws
	 * JSONException, which leaves every setting not yet read at its default (null strings, 0
	 * ints). The header view is then inflated, styled and set as the action bar's custom view. Its
	 * appBarLayout is kept for initialization to measure.
	 */
	private void actionbarConfiguration() {
		String headerType = null;
		String headerTitle = null;
		String headerTextColor = null;
		String headerfont = null;
		String headerbackgroundcolor = null;
		String headerbarImage = null;

		try {
			JSONObject appData = StaticData.jsonObject.getJSONObject("appData");

			if (appData != null) {
				if (appData!=null && appData.has("headerBarType")){
					if (appData.getString("headerBarType")==null){
						headerType= "";
					}else {
						headerType = appData.getString("headerBarType").trim();
					}
				}else headerType= "";

				if (appData!=null && appData.has("headerBarTitle")){
					if (appData.getString("headerBarTitle")==null){
						headerTitle= "";
					}else {
						headerTitle = appData.getString("headerBarTitle").trim();
					}
				}else headerTitle= "";

				if (appData!=null && appData.has("headerBarFont")){
					if (appData.getString("headerBarFont")==null){
						headerfont= "";
					}else {
						headerfont =  appData.getString("headerBarFont").trim();
					}
				}else headerfont= "";


				if (appData!=null && appData.has("headerBarBackgroundColor")){
					if (appData.getString("headerBarBackgroundColor")==null){
						headerbackgroundcolor= "";
					}else {
						headerbackgroundcolor =  appData.getString("headerBarBackgroundColor").trim();
					}
				}else headerbackgroundcolor= "";

				if (appData!=null && appData.has("headerBarTextColor")){
					if (appData.getString("headerBarTextColor")==null){
						headerTextColor= "";
					}else {
						headerTextColor =   appData.getString("headerBarTextColor").trim();
					}
				}else headerTextColor= "";

				if (appData!=null && appData.has("nav_header_image_name")){
					if (appData.getString("nav_header_image_name")==null){
						headerbarImage= "";
					}else {
						headerbarImage =  appData.getString("nav_header_image_name").trim();
					}
				}else headerbarImage= "";

				// If any of these three keys is missing, the JSONException also skips the blur
				// image choice below.
				innerNavbarImagecheck=  appData.getInt("innerNavbarImage");
				innerNavbarText = appData.getInt("innerNavbarText");
                innerNavbarBlurImage = appData.getInt("innerNavbarBlurImage");
				Log.e("HomeActivity", "appData is null"+innerNavbarImagecheck);
				Log.e("HomeActivity", "fggfdh "+innerNavbarImagecheck);

				// When innerNavbarBlurImage is 1, the blur image name replaces the header image
				// name.
				if (innerNavbarBlurImage==1) {
					if (appData != null && appData.has("nav_header_image_name_blur")) {
						if (appData.getString("nav_header_image_name_blur") == null) {
							headerbarImage = "";
						} else {
							headerbarImage = appData.getString("nav_header_image_name_blur").trim();
						}
					} else headerbarImage = "";
				}


			} else {
				Log.e("HomeActivity", "appData is null");

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("HomeActivity", "Cannot fetch the header Information...");
		}

		ab = getSupportActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.appcompact_toolbar, null);
		appBarLayout = (AppBarLayout) viewActionBar.findViewById(R.id.appbar);
		tv_title = (TextView) viewActionBar.findViewById(R.id.text_Tittle);
		iv_bgActionbar=(ImageView)viewActionBar.findViewById(R.id.ActionbarImg);

		ib_home = (ImageView) viewActionBar.findViewById(R.id.icon1_button);
		ib_menu = (ImageButton) viewActionBar.findViewById(R.id.btn2);

		RelativeLayout headerLayout=(RelativeLayout) viewActionBar.findViewById(R.id.layer2);
		// For an image header the title shows only when innerNavbarText is 0, falling back to
		// app_name when headerTitle is null. Other header types always show headerTitle.
		if (headerType != null && headerType.equalsIgnoreCase("image")) {
			if (innerNavbarText ==0){
				if (headerTitle != null) {
					tv_title.setText(headerTitle);
				}else{
					tv_title.setText(R.string.app_name);
				}
				tv_title.setVisibility(View.VISIBLE);
			}else{
				tv_title.setVisibility(View.GONE);
			}

		}
		else {
			tv_title.setText(headerTitle);
			tv_title.setVisibility(View.VISIBLE);
		}

		// Fonts are looked up as www/fonts/<headerBarFont>.ttf; a null typeface keeps the default
		// font.
		Typeface typeface = StaticData.getTypeface(VideoPlayerActivty.this, "www/fonts/" + headerfont+".ttf");

		if (typeface != null) {
			tv_title.setTypeface(typeface);
		}

		// Only a 7-character value, such as #1a2b3c, is used as the text color; anything else
		// gives white.
		if (headerTextColor != null && headerTextColor.length() == 7) {
			tv_title.setTextColor(Color.parseColor(headerTextColor));
		} else {
			// default value white color
			tv_title.setTextColor(Color.parseColor("#ffffff"));
		}
		// The cast button is registered with VideoCastManager and opens the styled chooser from
		// mMediaRouteDialogFactory.
		mrb_chromeCast = (MediaRouteButton) viewActionBar.findViewById(R.id.mrb_chromeCast);
		VideoCastManager.getInstance().addMediaRouterButton(mrb_chromeCast);
		mrb_chromeCast.setDialogFactory(mMediaRouteDialogFactory);
		mrb_chromeCast.setVisibility(View.VISIBLE);

		if (headerType != null && innerNavbarImagecheck != 1 ) {
			if ((headerType.equalsIgnoreCase("image")) && (headerbarImage != null && (headerbarImage.startsWith("http://") || headerbarImage.startsWith("https://")))) {
				ActionbarUtils.setActionAutoBackgroundColor(VideoPlayerActivty.this, headerbarImage, iv_bgActionbar);
			} else {
				iv_bgActionbar.setVisibility(View.GONE);
				ActionbarUtils.setActionAutoBackgroundColor(VideoPlayerActivty.this, headerbackgroundcolor, headerLayout);
			}
		}else {
			iv_bgActionbar.setVisibility(View.GONE);
			ActionbarUtils.setActionAutoBackgroundColor(VideoPlayerActivty.this, headerbackgroundcolor, headerLayout);
		}
		ActionbarUtils.setIconInActionBar(ib_home,R.drawable.ic_arrow_left_white);
		// The menu icon is set only when videoenableShare is "1".
		if (getIntent().getStringExtra("videoenableShare") != null && getIntent().getStringExtra("videoenableShare").equals("1")){
			ActionbarUtils.setIconInActionBar(ib_menu, R.drawable.optionmenu);
		}
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(false);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		// After setCustomView the header's parent is the Toolbar; its content insets are then
		// zeroed so the header spans the full width.
		ab.setCustomView(viewActionBar, params);

		((Toolbar) viewActionBar.getParent()).setContentInsetsAbsolute(0, 0);
		ib_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsMenuSelected();
			}
		});

		// Back arrow: runs Appyscript.resetCSS() in HomeActivity's web view, then closes this
		// screen.
		ib_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
				finish();
			}
		});
	}
	/**
	 * Shows the header and pushes ll_activityLayout down by 50 dp so content starts below it, for
	 * example 150 pixels at density 3.0; hideActionbar removes that margin.
	 */
	private void showActionbar(){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		float density = getResources().getDisplayMetrics().density;
		int topMargin = (int) (50 * density);
		layoutParams.setMargins(0,topMargin,0,0);
		ll_activityLayout.setLayoutParams(layoutParams);
		ab.show();
	}

	private void hideActionbar(){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_activityLayout.setLayoutParams(layoutParams);
		ab.hide();
	}

	/**
	 * Hides the current mode's share panel at once, without animation or controller resizing.
	 */
	public void hideSocialTabLayout() {
		if (isBottom) {
			fl_bottomSocialLayout.setVisibility(View.GONE);
		} else if (isSemiSlideRight || isSlideRight) {
			ll_detailPageSlideView.setVisibility(View.GONE);
		} else {
			ll_socailTabGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * True when the current mode's share panel is visible, meaning a call to onOptionsMenuSelected
	 * would close it. Callers use it to close an open panel without opening a closed one.
	 */
	public boolean isWillOptionMenuCall() {

		boolean isCall = false;

		if (isBottom) {
			if (fl_bottomSocialLayout.getVisibility() == View.VISIBLE) {
				isCall = true;
			}
		} else if (isSemiSlideRight || isSlideRight) {
			if (ll_detailPageSlideView.getVisibility() == View.VISIBLE) {
				isCall = true;
			}
		} else {
			if (ll_socailTabGroup.getVisibility() == View.VISIBLE) {
				isCall = true;
			}
		}

		return isCall;
	}

	/**
	 * Chooser dialogs for the cast button use R.style.chromeCastDialog; everything else comes from
	 * VideoMediaRouteDialogFactory.
	 */
	MediaRouteDialogFactory mMediaRouteDialogFactory = new VideoMediaRouteDialogFactory() {
		@Override
		@NonNull
		public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
			return new MediaRouteChooserDialogFragment() {
				@Override
				public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
					MediaRouteChooserDialog dialog = new  MediaRouteChooserDialog(context, R.style.chromeCastDialog);

					return dialog;
				}
			};
		}
	};
	/**
	 * Prepares Cast for this screen. It checks Google Play services and disconnects any session
	 * already connected. It then builds the consumer that reacts to connection events, asks the
	 * manager to reconnect a session if possible, and registers the consumer. When a receiver
	 * application connects, local playback pauses and videoUrl goes to startCast; the failure
	 * callbacks clear isCasting.
	 */
	public void videoCastInit(){
		VideoCastManager.checkGooglePlayServices(this);
		mCastManager = VideoCastManager.getInstance();
		if(mCastManager.isConnected()){
			mCastManager.disconnect();
		}
		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
				mVideoView.pause();
				isCasting = true;
				startCast(videoUrl);
			}
			@Override
			public void onFailed(int resourceId, int statusCode) {
				isCasting = false;
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}

			@Override
			public void onConnectivityRecovered() {
			}

			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
			}

			@Override
			public void onConnectionFailed(ConnectionResult result) {
				isCasting= false;
			}
		};
		mCastManager.reconnectSessionIfPossible(20);
		mCastManager = VideoCastManager.getInstance();
		mCastManager.addVideoCastConsumer(mCastConsumer);
	}

	/**
	 * Describes url as a buffered movie titled with the app name and converts it to a bundle with
	 * an extra titleName entry. It then opens the companion library's controller activity for it,
	 * passing 0 and true.
	 */
	private void startCast(String url) {
		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		mediaMetadata.putString(MediaMetadata.KEY_TITLE, getResources().getString(R.string.app_name));
		mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getResources().getString(R.string.app_name));
		MediaInfo mediaInfo = new MediaInfo.Builder(url)
				.setContentType("video/*")
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(mediaMetadata)
				.build();
		Bundle bundles= com.google.android.libraries.cast.companionlibrary.utils.Utils.mediaInfoToBundle(mediaInfo);
		bundles.putString("titleName", getResources().getString(R.string.app_name));
		mCastManager.startVideoCastControllerActivity(this,bundles,0, true);
	}



	/**
	 * While casting and connected, it consumes touches on fl_forTouch and opens the Cast
	 * controller. Otherwise it returns false so normal touch handling continues.
	 */
	private class OnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isCasting && mCastManager.isConnected()) {
				showTargetActivity();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Opens the Cast target activity when the manager has one; the two disconnection exceptions
	 * are caught and ignored.
	 */
	private void showTargetActivity() {
		if (mCastManager == null) {
			return;
		}

		if (null != mCastManager.getTargetActivity()) {
			try {
				mCastManager.onTargetActivityInvoked(this);
			} catch (TransientNetworkDisconnectionException e) {
			} catch (NoConnectionException e) {
			}
		}
	}
	/**
	 * Counts discovered cast routes in mRouteCount to show or hide the cast button.
	 */
	private class MyMediaRouterCallback extends MediaRouter.Callback {

		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d("TAG", "onRouteSelected");
		}

		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {

		}

		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
			Log.d("TAG", "onRouteAdded");
			// The pre-increment means only the route that takes the count from 0 to 1 changes the
			// button.
			if (++mRouteCount == 1) {
				// Show the button when a device is discovered.
				mrb_chromeCast.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
			Log.d("TAG", "onRouteRemoved");
			// Only the route that takes the count back to 0 changes the button.
			if (--mRouteCount == 0) {
				// Hide the button if there are no devices discovered.
				mrb_chromeCast.setVisibility(View.GONE);
			}
		}
	}

}
