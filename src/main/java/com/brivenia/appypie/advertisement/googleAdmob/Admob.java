/*
 * Shows Google Mobile Ads banners and interstitials inside a host FrameLayout. The constructor
 * inflates the banner layout straight into that frame, and ShowBannerAdmob later builds an AdView
 * on the UI thread, keeping the frame hidden until an ad loads. CreateInterstitialAdmob must run
 * before either show method, because both do nothing while mInterstitialAd is null. After each
 * close, the interstitial reloads itself. The static flags isAdvtClosed and isInterestialReady are
 * shared by every instance.
 */
package com.brivenia.appypie.advertisement.googleAdmob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;

public class Admob {

    private Context context;
    private View v, Ads_View;
    private AdView adView;
    /**
     * Called with an empty string when an interstitial shown through ShowInterstitialAdmob2 closes
     * or fails to load.
     */
    public OntaskCompleted Listener = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true when the user taps the banner's close view. Reset to false at the start of every
     * ShowBannerAdmob.
     */
    public static Boolean isAdvtClosed = false;
    public static Boolean isInterestialReady = false;

    public Admob (Context ctx, FrameLayout vw) {
        context = ctx;
        v = vw;
        LayoutInflater vi;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a root and attachToRoot true, inflate returns the root, so Ads_View is the frame
        // itself and later findViewById calls search the inflated children.
        Ads_View = vi.inflate(R.layout.appyadsbanner, vw,true);
    }

    /**
     * Calls show without checking isLoaded, then replaces the listener that
     * CreateInterstitialAdmob installed, so this ad's close and failure now also reach Listener.
     */
    public void ShowInterstitialAdmob2(){
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            //Closed Listener
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloads with HomeActivity.ADMOB_AD_INTERSTITIAL, not the id first passed to
                    // CreateInterstitialAdmob. The new InterstitialAd gets its own listener, so
                    // this one only serves the ad just shown.
                    CreateInterstitialAdmob(HomeActivity.ADMOB_AD_INTERSTITIAL);
                    if(Listener!=null){
                        Listener.SyntaskResult("");
                    }
                    isInterestialReady = false;
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // asked for while still loading: show it now, the caller hears back when it closes
                    isInterestialReady = true;
                    mInterstitialAd.show();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if(Listener!=null) {
                        Listener.SyntaskResult("");
                        isInterestialReady = false;
                    }
                }
            });
        }
    }

    public void ShowInterstitialAdmob(){
        // Shows only an ad that has finished loading; otherwise the call does nothing. The
        // listener from CreateInterstitialAdmob stays in place, so a close triggers the reload.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void ShowBannerAdmob(final String AdBannerId){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAdvtClosed= false;
                //Hide AdvtSpace until the ad has loaded
                final View  AdvtSpace = v;
                AdvtSpace.setVisibility(View.GONE);
                View closeview = Ads_View.findViewById(R.id.closeAds);
                closeview.setVisibility(View.VISIBLE);
                closeview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Destroys the current AdView and hides the whole frame. The close view
                        // stays visible inside the hidden frame.
                        adView.destroy();
                        isAdvtClosed= true;
                        AdvtSpace.setVisibility(View.GONE);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AdBannerId);
                adView.loadAd(adRequest);
                //AdListener for hide Showspace
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdvtSpace.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        AdvtSpace.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AdvtSpace.setVisibility(View.VISIBLE);
                    }
                });
                // Each call adds one more AdView to this container and keeps no reference to the
                // earlier ones.
                RelativeLayout ll=(RelativeLayout)Ads_View.findViewById(R.id.appyjumpAdView);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                ll.addView(adView);
            }
        });
    }

    public void CreateInterstitialAdmob(final String AdBannerId){
        // Replaces any earlier interstitial, which is then no longer reachable from this object.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AdBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                isInterestialReady = false;
                // Chains a fresh load after every close, so the next show call finds a loaded ad
                // if the request succeeds.
                CreateInterstitialAdmob(AdBannerId);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isInterestialReady = false;
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isInterestialReady = true;
            }
        });
    }
}
