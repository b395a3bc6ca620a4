/*
 * Shows one geofence notification: it splits the "Extras" intent string into a header, an internal
 * link, an image URL and an external link, then fills a header text, an image and a link button
 * from them. The link button opens an external link in WebsiteViewActivity, or otherwise passes
 * the internal link to HomeActivity's web view through a JavaScript call. Tapping the image opens
 * it in ImageGalleryActivity.
 */
package com.brivenia.appypie.geofences;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.WebsiteViewActivity;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;

import org.json.JSONObject;

public class GeofencesActivity extends AppCompactView {

    String Extras;
    /**
     * These fields start as "" and stay that way when the extras do not split into exactly five
     * parts.
     */
    String MsgHeader="";
    String Imgurl="";
    String InternalLink="";
    String Ext_link="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoAdvtActivity();
        setLayoutView(R.layout.activity_geofences);
        configActionBar();
        // The intent must carry an "Extras" string; no null check is made.
        Extras = getIntent().getExtras().getString("Extras");

        Log.i("GeoValues",Extras);
        // A limit of -1 keeps trailing empty fields, so a message whose last field is empty still
        // splits into five parts; index 0 is the leading tag and is not used.
        String[] split = Extras.split("@@==@@", -1);
        int length = split.length;
        Log.e("Geofence","Length "+length);
        if(length==5) {
             MsgHeader = split[1];
             InternalLink = split[2];
             Ext_link  = split[4];
             Imgurl= split[3];
        }else {
            Log.e("Geofence", "Unknown Notification size");
        }

        TextView ViewText = (TextView)findViewById(R.id.viewButton);
        ViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank external link wins over the internal one, and only that branch
                // closes this screen.
                if (!Ext_link.trim().isEmpty()) {
                    Intent in = new Intent(GeofencesActivity.this, WebsiteViewActivity.class);
                    in.putExtra("url", Ext_link);
                    startActivity(in);
                    finish();
                }else {
                    // The link becomes an escaped JavaScript string literal before it is placed in
                    // the call.
                    HomeActivity.cordovaWebView.loadUrl("javascript:internallink(" + toJsStringLiteral(InternalLink) + ");");
                }
            }
        });

        Log.e("Geofence","Ext_link:"+Ext_link+"InternalLink "+InternalLink);
        // Hidden first, then shown unless both links equal a single space, ignoring case; an empty
        // link does not hide it.
        ViewText.setVisibility(View.GONE);
        if (!Ext_link.equalsIgnoreCase(" ")) {
            Log.e("Geofence", "Ext_link 3:" + Ext_link + "InternalLink 3 " + InternalLink);
            ViewText.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString("View Link");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            ViewText.setText(content);

        } else if (!InternalLink.equalsIgnoreCase(" ")) {
            Log.e("Geofence", "Ext_link 3:" + Ext_link + "InternalLink 3 " + InternalLink);
            ViewText.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString("View Link");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            ViewText.setText(content);
        } else {
            ViewText.setVisibility(View.GONE);
        }


        ImageView Img = (ImageView) findViewById(R.id.imageView);

        // With no URL the image is hidden; otherwise Glide loads it into the view.
        if (Imgurl.isEmpty()) {
            Img.setVisibility(View.GONE);
        } else {
            Img.setVisibility(View.VISIBLE);
            Glide.with(this).load(Imgurl).into(Img);
        }

        Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeofencesActivity.this, ImageGalleryActivity.class);
                // The gallery gets this single URL with empty caption, likes, comments, share and
                // title values.
                intent.putExtra("position", "1");
                intent.putExtra("bigImageUrls", Imgurl);
                intent.putExtra("pictext", "");
                intent.putExtra("piclikes", "");
                intent.putExtra("piccomments", "");
                intent.putExtra("photoShare", "");
                intent.putExtra("picsTitle", "");
                startActivity(intent);

            }
        });

        TextView TextHeader = (TextView) findViewById(R.id.text_header);
        // The header text is hidden when the split gave no message.
        if (MsgHeader.isEmpty()) {
            TextHeader.setVisibility(View.GONE);
        } else {
            TextHeader.setVisibility(View.VISIBLE);
            TextHeader.setText(MsgHeader);
        }

        }

    private void configActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * After the superclass handles the icon click, the screen is closed.
     */
    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        finish();
    }
}
