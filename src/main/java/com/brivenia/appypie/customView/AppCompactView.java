/*
 * Base activity for screens that share a custom toolbar header styled from the "appData" object in
 * StaticData.jsonObject. onCreate sets the layout, works out the orientation, wires the three icon
 * click hooks, reads the header settings and then applies the title, colours, image and back icon
 * in that order. Subclasses put their content in through setLayoutView and override
 * setIcon1OnClick, setIcon2OnClick and setIcon3OnClick. setLayoutView(int) also attaches a bottom
 * ad, either an AdMob banner or an Appyjump ad depending on HomeActivity.AdvtStatus. getObjColor
 * turns the config's colour strings into ARGB ints and is also used from outside.
 */
package com.brivenia.appypie.customView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.advertisement.appyjump.Appyjump;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.videoStream.DimensionGiftCard;
import com.brivenia.appypie.videoStream.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCompactView extends AppCompatActivity {

    private String HeaderType, HeaderTitle, Headerfont, HeaderbarImage, headerBarSize, Headerbackgroundcolor, HeaderTextColor;
    private int innerNavbarImagecheck, innerNavbarText, innerNavbarBlurImage;
    /**
     * Read only by setLayoutView(int), so NoAdvtActivity has to be called before that to suppress
     * the ad.
     */
    private Boolean AdsEnableable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_header_layout);
        // Must run before SetHeader, which picks the landscape or portrait header image from the
        // orientation field set here.
        SetOrientation();
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        setIcon2Click();
        setIcon1Click();
        setIcon3Click();

//Set Values in Header
        HeaderInfoCollector();
        setWindowsColor();
        // Passes a String, so this resolves to the class's own setTitle overload rather than
        // Activity.setTitle(CharSequence).
        setTitle(HeaderTitle);
        SetHeader();
        // Loads the back icon from headerBackNav, or shows the default arrow when that value is
        // empty.
        HomeBackable();
    }

    //No Advetisment activity
    public void NoAdvtActivity(){
        AdsEnableable = false;
    }

    private void HeaderInfoCollector(){
        try {
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            if (appData != null) {
                // Each string field gets "" when its key is absent and the trimmed value
                // otherwise.
                HeaderType = (appData!= null&& appData.has("headerBarType"))?((appData.getString("headerBarType") == null) ? "" : appData.getString("headerBarType").trim()):"";
                HeaderTitle = (appData!= null&& appData.has("headerBarTitle"))?((appData.getString("headerBarTitle") == null) ? "" : appData.getString("headerBarTitle").trim()):"";

                Headerfont = (appData!= null&& appData.has("headerBarFont"))?((appData.getString("headerBarFont") == null) ? "" : appData.getString("headerBarFont").trim()):"";
                headerBarSize =(appData!= null&& appData.has("headerBarSize"))?((appData.getString("headerBarSize") == null) ? "" : appData.getString("headerBarSize").trim()):"";

                Headerbackgroundcolor = (appData!= null&& appData.has("headerBarBackgroundColor"))?((appData.getString("headerBarBackgroundColor") == null) ? "" : appData.getString("headerBarBackgroundColor").trim()):"";
                HeaderTextColor = (appData!= null&& appData.has("headerBarTextColor"))?((appData.getString("headerBarTextColor") == null) ? "" : appData.getString("headerBarTextColor").trim()):"";
                // getInt throws when the key is missing or not numeric. Control then jumps to the
                // catch, so HeaderbarImage and the flags that follow keep their previous values.
                innerNavbarImagecheck = appData.getInt("innerNavbarImage");
                innerNavbarText = appData.getInt("innerNavbarText");
                innerNavbarBlurImage = appData.getInt("innerNavbarBlurImage");
                Log.e("HomeActivity", "appData is null" + innerNavbarImagecheck);
                HeaderbarImage = (appData!= null&& appData.has("nav_header_image_name"))? ((appData.getString("nav_header_image_name") == null) ? "" : appData.getString("nav_header_image_name").trim()):"";
                Log.e("HomeActivity", "fggfdh " + innerNavbarImagecheck);
                // Non-image headers never show a blurred image and always show the title, because
                // innerNavbarText is forced to 0 here.
                if(!HeaderType.equalsIgnoreCase("image")){
                    innerNavbarBlurImage = 0;
                    innerNavbarText = 0;
                }
            } else {
                Log.e("HomeActivity", "appData is null");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("HomeActivity", "Cannot fetch the header Information...");
        }
    }

    private void SetHeader(){
        // For image headers, the URL comes from HomeActivity.share, chosen by orientation and the
        // blur flag. For example, PORTRAIT with innerNavbarBlurImage 1 gives
        // getHeaderPortImgURlBlur. The image is loaded unless innerNavbarImagecheck is 1, and the
        // toolbar colour is set either way.
        if(HeaderType.equalsIgnoreCase("image")){
            if(orientation=="LANDSCAPE"){
                if (innerNavbarBlurImage != 1) {
                    HeaderbarImage = HomeActivity.share.getHeaderLandImgURL();
                }
                else {
                    HeaderbarImage = HomeActivity.share.getHeaderLandImgURLBlur();
                }
            }else {
                if (innerNavbarBlurImage != 1) {
                    HeaderbarImage = HomeActivity.share.getHeaderPortImgURl();
                }
                else {
                    HeaderbarImage = HomeActivity.share.getHeaderPortImgURlBlur();
                }
            }
            if(HeaderbarImage!=null){
                if(innerNavbarImagecheck!=1){
                    setActionbarBackground(HeaderbarImage);
                }
            }
            setActionbarBackground(getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "color "+getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "Header Image url "+HeaderbarImage);
        }else{
            setActionbarBackground(getObjColor(Headerbackgroundcolor));
            Log.i("AppCompactView", "Header Image is null");
        }
        //Font and "font size" and textcolor " settings"
        setTitleColor2(getObjColor(HeaderTextColor));
        setTitleFont(Headerfont);
        setTitleSize( headerBarSize );
    }

    public static int getObjColor(String color){
        // Accepted forms are "rgba(r,g,b,a)", "rgb(r,g,b)", "#rgb" and any hex form that
        // Color.parseColor accepts. Anything else, including null, parse errors and too few parts,
        // yields black.
        Log.i("AppCompactView", "received color "+color);
        try {
            // rgba is tested first because any "rgba" string also contains "rgb". The alpha part
            // is ignored: "rgba(10, 20, 30, 0.5)" splits into "10", " 20", " 30", " 0.5", which
            // gives Color.rgb(10,20,30).
            if(color.contains("rgba")){
                String[] tempstr = color.split("rgba\\(")[1].split("\\)")[0].split(",");
                // Only the exact lowercase-insensitive string "rgba(255,255,255,0)" maps to
                // #5468BC. The same colour written with spaces goes through Color.rgb and comes
                // out white.
                return (color.equalsIgnoreCase("rgba(255,255,255,0)"))?Color.parseColor("#5468BC"):Color
                        .rgb(Integer.parseInt(tempstr[0].trim()), Integer.parseInt(tempstr[1].trim()), Integer.parseInt(tempstr[2].trim()));
            }else if(color.contains("rgb")){
                String[] tempstr = color.split("rgb\\(")[1].split("\\)")[0].split(",");
                return Color.rgb(Integer.parseInt(tempstr[0].trim()), Integer.parseInt(tempstr[1].trim()), Integer.parseInt(tempstr[2].trim()));
            }else if(color.contains("#")){
                // A short hex string has each digit doubled, so "#abc" becomes "#aabbcc". "#ab"
                // runs out of characters at charAt(2), and the catch returns black.
                if(color.length()<5){
                    String s = color.replace("#","");
                    String tempColor = "";
                    for (int i=0; i<3;i++){
                        tempColor = tempColor+String.valueOf(s.charAt(i))+String.valueOf(s.charAt(i));
                    }
                    Log.i("AppCompactView", "received color #"+tempColor);
                    return Color.parseColor("#"+tempColor);
                }else{
                    return Color.parseColor(color);
                }
            }
        }catch (Exception e){
            return Color.parseColor("#000000");
        }
        return Color.parseColor("#000000");
    }


// For custom view by children
    public void setLayoutView(int layout){
        // Inflating with a null parent means the layout's root LayoutParams are dropped, and
        // addView gives it the frame's defaults.
        FrameLayout frame = (FrameLayout)findViewById(R.id.main_fragment);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(layout, null);
        frame.addView(vi);

        // ADMOB shows a banner in bottom_space, any other status except NOADS serves Appyjump
        // there, and NOADS adds nothing.
        if(HomeActivity.AdvtStatus==Ads_req_type.ADMOB&&AdsEnableable){
            CreateAdmob();
        }else if(HomeActivity.AdvtStatus!=Ads_req_type.NOADS&&AdsEnableable){
            new Appyjump(this,HomeActivity.AdvtStatus,"Other",(FrameLayout)findViewById(R.id.bottom_space)).Serve();
        }

    }

    public void setLayoutView(View view){
        // Unlike the int overload, this adds no ad.
        FrameLayout frame = (FrameLayout)findViewById(R.id.main_fragment);
        frame.addView(view);
    }

    ////////
    // custom icon and view custom icons
    //
    ///////////////////////

    // For for icon2
    public void setIcon2(int Res){
        ImageButton icon = (ImageButton)findViewById(R.id.btn2);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(Res);
    }

    public void HomeBackable(){
        String backUrl = "";
        try {
            // optString returns "" for a missing headerBackNav. A missing appData throws, and
            // backUrl stays "".
            backUrl = StaticData.jsonObject.getJSONObject("appData").optString("headerBackNav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIcon1(backUrl);
    }

    //Font manage for all activities
    private void setTitleFont(String titleFont){
        TextView  tv = (TextView) findViewById(R.id.text_Tittle);
        Typeface typeface = null;
        try {
            // A missing asset font throws here, and the default typeface is used instead.
            typeface = Typeface.createFromAsset(this.getAssets(), "www/fonts/" + titleFont + ".ttf");
        } catch (Exception e) {
            tv.setTypeface(Typeface.DEFAULT);
            Log.e("AppCompactView", "Font not found "+e);
        }
        if (typeface != null)
            tv.setTypeface(typeface);
    }

    //Font size manage for all activities
    private void setTitleSize(String titleSize){
        TextView  tv = (TextView) findViewById(R.id.text_Tittle);
        try {
            // Sizes are in sp. For example, "largeHeaderBar" gives 26, "xlargeHeaderBar" 31 and
            // "smallHeaderBar" 18, while any other value gives 20. A null size throws, and the
            // catch also falls back to 20.
            if(titleSize.equalsIgnoreCase("largeHeaderBar")){
                tv.setTextSize(26);
            }else if(titleSize.equalsIgnoreCase("mediumHeaderBar")){
                tv.setTextSize(20);
            }else if(titleSize.equalsIgnoreCase("smallHeaderBar")){
                tv.setTextSize(18);
            }else if(titleSize.equalsIgnoreCase("xlargeHeaderBar")){
                tv.setTextSize(31);
            }else{
                tv.setTextSize(20);
            }
        } catch (Exception e) {
            tv.setTextSize(20);
            Log.e("AppCompactView", "Font not found "+e);
        }
    }

    private void setActionbarBackground(int colorCode){
        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        tb.setBackgroundColor(colorCode);
    }

    private void setActionbarBackground(String resource){
        // The image view becomes visible at once, but Glide fills it asynchronously, so the
        // toolbar colour shows until the image arrives.
        ImageView tbImg = (ImageView)findViewById(R.id.ActionbarImg);
        tbImg.setVisibility(View.VISIBLE);
        Glide.with(this).load(resource).into(tbImg);
    }

    private void setWindowsColor(){
    }

    public void setTitle(String title){
        TextView  tv = (TextView) findViewById(R.id.text_Tittle);
        // A nonzero innerNavbarText hides the title. After HeaderInfoCollector, that can only
        // happen for image headers.
        if(innerNavbarText==0){
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        }else{
            tv.setVisibility(View.GONE);
        }
    }

    public void setTitleColor2(int color){
        TextView  tv = (TextView) findViewById(R.id.text_Tittle);
        tv.setTextColor(color);
    }

    private void setIcon2Click(){
        ImageButton icon = (ImageButton)findViewById(R.id.btn2);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to an overridable hook whose default does nothing. setIcon1Click and
                // setIcon3Click follow the same pattern.
                setIcon2OnClick();
            }
        });
    }

    // do some thing
    public void setIcon2OnClick(){

    }


    //For icon 1
    private void setIcon1(int Res){
        ImageView icon = (ImageView)findViewById(R.id.icon1_button);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(Res);
    }

    private void setIcon1(String Res){
        ImageView icon = (ImageView)findViewById(R.id.icon1_button);
        // Both branches make the icon visible. A null or empty URL falls back to the bundled
        // left-arrow drawable.
        if(Res!=null&&(!Res.equalsIgnoreCase(""))) {
            icon.setVisibility(View.VISIBLE);
            Glide.with(this).load(Res).into(icon);
        }
        else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_arrow_left_white);
        }
    }

    private void setIcon1Click(){
        ImageView icon = (ImageView)findViewById(R.id.icon1_button);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon1OnClick();
            }
        });
    }

    // do some thing
    public void setIcon1OnClick(){

    }

    // For for icon3
    public void setIcon3(int Res){
        ImageButton icon = (ImageButton)findViewById(R.id.icon3);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(Res);
    }

    private void setIcon3Click(){
        ImageButton icon = (ImageButton)findViewById(R.id.icon3);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon3OnClick();
            }
        });
    }

    // do some thing
    public void setIcon3OnClick(){

    }


    public int getActionbarHeight(){
        CoordinatorLayout coordinator = (CoordinatorLayout) this.findViewById(R.id.coordinator);
        // Measures the coordinator through Utils.getViewHeight, using a width from
        // DimensionGiftCard.getWidth(this, 0).
        return Utils.getViewHeight(coordinator, DimensionGiftCard.getWidth(this,0));
    }


    public void setAppBackground(final Context context, final ViewGroup viewGroup){
        try {
            JSONObject object = StaticData.jsonObject.getJSONObject("appData");
            // "library_image" loads the first appBackground entry as a URL. "custom_color" parses
            // the first entry as a colour. Any other type leaves the background unchanged, and any
            // exception is only printed.
            if (object.getString("backgroundType").equals("library_image")) {
                JSONArray jsonArray = object.getJSONArray("appBackground");
                Glide.with(context).load(jsonArray.getString(0)).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // setBackground exists from API 16 (JELLY_BEAN); older devices use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            viewGroup.setBackground(resource);
                        else
                            viewGroup.setBackgroundDrawable(resource);
                    }
                });
            } else if (object.getString("backgroundType").equals("custom_color")) {
                viewGroup.setBackgroundColor(Color.parseColor(object.getJSONArray("appBackground").getString(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageBackground(final Context context, final ViewGroup viewGroup, String url){
        try {
            // An empty URL leaves the current background as it is.
            if(!"".equals(url)){
                Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            viewGroup.setBackground(resource);
                        else
                            viewGroup.setBackgroundDrawable(resource);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Create banner Admob
    public void CreateAdmob(){
        // The banner layout is inflated into bottom_space even when no banner id is set; only the
        // ad request is skipped.
        Admob abAdmob = new Admob(this, (FrameLayout)findViewById(R.id.bottom_space));
       if(!HomeActivity.ADMOB_AD_BANNER_ID.isEmpty()) {
            abAdmob.ShowBannerAdmob(HomeActivity.ADMOB_AD_BANNER_ID);
        }
    }

    /**
     * Holds "LANDSCAPE" or "PORTRAIT", set first in SetOrientation and later in
     * onConfigurationChanged.
     */
    String orientation = "";
    private void SetOrientation(){
        try {
            // "Off", in any letter case, locks the activity to portrait. Other values leave
            // rotation unrestricted.
            if(StaticData.jsonObject.getJSONObject("appData").getString("setOrientations").equalsIgnoreCase("Off")){
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the orientation field is updated. SetHeader is not rerun, so the header image
        // chosen at creation stays in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "LANDSCAPE";
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "PORTRAIT";
        }
    }


}
