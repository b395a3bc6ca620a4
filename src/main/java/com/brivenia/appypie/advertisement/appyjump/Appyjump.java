/*
 * Serve fills the given frame with a banner for the placement from AppyJumpAds. The banner holds
 * the ad's text, centred and opening its link when tapped, plus a close button that empties and
 * hides the frame.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appypie.appyjump.AppyJumpAds;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;

// AppyJump, Appy Pie's own ad network: its banner for a placement ("HomePage", "Other") in the frame
public class Appyjump {

    private Context context;
    private Ads_req_type status;
    private String placement;
    private FrameLayout frame;

    public Appyjump(Context context, Ads_req_type status, String placement, FrameLayout frame) {
        this.context = context;
        this.status = status;
        this.placement = placement;
        this.frame = frame;
    }

    public void Serve() {
        // Nothing is shown for NOADS or ADMOB, or when no frame was given.
        if (status != Ads_req_type.APPYJUMPVISIBLE || frame == null) {
            return;
        }
        final AppyJumpAds.Ad ad = AppyJumpAds.serve(placement);
        // Inflated against the frame for its layout parameters but not attached; it is added only
        // after the frame is emptied below.
        View banner = LayoutInflater.from(context).inflate(R.layout.appyadsbanner, frame, false);
        TextView adText = new TextView(context);
        adText.setText(ad.text);
        adText.setGravity(Gravity.CENTER);
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the ad's link to an app that handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)));
            }
        });
        ((RelativeLayout) banner.findViewById(R.id.appyjumpAdView)).addView(adText);
        View close = banner.findViewById(R.id.closeAds);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.removeAllViews();
                frame.setVisibility(View.GONE);
            }
        });
        // Emptying first means a repeated Serve replaces the old banner instead of stacking a
        // second one.
        frame.removeAllViews();
        frame.addView(banner);
        frame.setVisibility(View.VISIBLE);
    }
}
