/*
 * Chooses header and background image URLs for the current screen from the config JSON in
 * StaticData.jsonObject, under "appData", saves them through the SharePreferenceAppypie singleton
 * and packs them into the static strJsonBgHeader string. getScreenResolution is the entry point.
 * It measures the orientation and the pixel size, then runs the header picker, the blur header
 * picker when enabled, and the background picker. Each picker fills instance fields, and
 * CreateJsonBgHeader, which runs last, reads those fields. Each picker falls back to a single
 * default image whenever a sized image is missing or looks empty.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHeaderBG {


    private final Context context;
    /**
     * Same process-wide instance that every other caller of getSharePreferenceAppypie gets, so
     * values saved here are the ones the getters there return.
     */
    SharePreferenceAppypie sharepref;
    /**
     * These start as "" and are filled only by the pickers' image branches; the non-image branches
     * clear the preferences but leave these fields as they were, so a second call on the same
     * instance can carry old URLs into the JSON.
     */
    String  HeaderLandImgURL="", HeaderLandBlurImgURL="", HeaderPortBlurImgURl="", HeaderPortImgURl="", BgPortImgURl="", BgLandImgURL="", backgroundType="", headerBarType="", appName="";

    /**
     * Shared by all instances; each CreateJsonBgHeader call replaces it, so the last call wins.
     */
    public static String   strJsonBgHeader ;
    /**
     * Pixel size in the current rotation, so in landscape width holds the long side; orientation
     * holds only the portrait or landscape constant after normalising.
     */
    int width, height,orientation ;
    public AppHeaderBG(Context context) {
        this.context = context;
        sharepref =  SharePreferenceAppypie.getSharePreferenceAppypie(context);
    }

    public   void getScreenResolution(Context context){
        // Any value other than portrait, including undefined or square, is treated as landscape
        // from here on.
        orientation =context.getResources().getConfiguration().orientation;
        if(orientation  ==Configuration.ORIENTATION_PORTRAIT)
            orientation = Configuration.ORIENTATION_PORTRAIT;
        else
            orientation  = Configuration.ORIENTATION_LANDSCAPE;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels and heightPixels follow the current rotation, which is why the pickers swap
        // their picks for landscape.
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        System.out.println("AppHeaderBG   width  "+width +"  height  "+height);

        // The blur and background pickers rewrite headerBarType and appName from the same JSON, so
        // this order only matters for CreateJsonBgHeader, which must come after all pickers.
        getImageURLHeader(orientation,width,height);
        try {
            // optInt gives 0 for a missing or non-numeric key, so blur runs only for exactly 1; a
            // missing "appData" throws here and skips only the blur step.
            if(StaticData.jsonObject.getJSONObject("appData").optInt("innerNavbarBlurImage")==1){
                getBlurImageURLHeader(orientation, width, height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getImageURLBG(orientation, width,height);
        // Reads the fields the pickers just set; calling it earlier would serialise the initial
        // empty strings.
        CreateJsonBgHeader();
    }


    /**
     * Same band logic as getImageURLHeader, but it reads "customHeaderImageBlur", falls back to
     * "nav_header_image_name_blur" and writes only the blur fields and blur preferences.
     */
    private void getBlurImageURLHeader( int orientation ,int width, int height) {

        try {
            JSONObject jsondata = StaticData.jsonObject.getJSONObject("appData");
            headerBarType = jsondata.optString("headerBarType");
            appName = jsondata.optString("appName");
            if(headerBarType.equalsIgnoreCase("image")){
                String headerPortImg="", headerLandImg="";
                try {
                    JSONObject blurHeaderImages = jsondata.getJSONObject("customHeaderImageBlur");
                    // Width bands pick the portrait key; for example width 1080 falls in 980 to
                    // 1135 and gives header_980_88, and width below 200 drops to the blur
                    // fallback.
                    if(width >=200&& width < 320)
                        headerPortImg = blurHeaderImages.optString("header_200_44");
                    else if(width >=320&& width < 480)
                        headerPortImg = blurHeaderImages.optString("header_320_44");
                    else if(width >=480&& width < 640)
                        headerPortImg = blurHeaderImages.optString("header_480_44");
                    else if(width >=640&& width < 750)
                        headerPortImg = blurHeaderImages.optString("header_480_44");
                    else if(width >=750&& width < 800)
                        headerPortImg = blurHeaderImages.optString("header_750_88");
                    else if(width >=800&& width < 980)
                        headerPortImg = blurHeaderImages.optString("header_800_44");
                    else if(width >=980&& width < 1136)
                        headerPortImg = blurHeaderImages.optString("header_980_88");
                    else if(width >=1136&& width < 1242)
                        headerPortImg = blurHeaderImages.optString("header_980_88");
                    else if(width >=1242&& width < 1334)
                        headerPortImg = blurHeaderImages.optString("header_1242_132");
                    else if(width >=1334)
                        headerPortImg = blurHeaderImages.optString("header_1242_132");
                    else
                        headerPortImg = jsondata.optString("nav_header_image_name_blur");

                    // Height bands pick the landscape key; for example height 1920 falls in 1536
                    // to 2047 and gives header_1536_88, and height below 720 uses the fallback.
                    if(height >=720&& height < 1280)
                        headerLandImg = blurHeaderImages.optString("header_720_44");
                    else if(height >=1280&& height < 1536)
                        headerLandImg = blurHeaderImages.optString("header_1280_44");
                    else if(height >=1536&& height < 2048)
                        headerLandImg = blurHeaderImages.optString("header_1536_88");
                    else if(height >=2048)
                        headerLandImg = blurHeaderImages.optString("header_2208_132");
                    else
                        headerLandImg = jsondata.optString("nav_header_image_name_blur");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when "customHeaderImageBlur" is missing or not an object, so both
                    // orientations share the single fallback image.
                    headerLandImg = jsondata.optString("nav_header_image_name_blur");
                    headerPortImg = jsondata.optString("nav_header_image_name_blur");
                }finally {
                    // optString returns "" for a missing key and "null" for a JSON null; any value
                    // of five characters or fewer is also treated as missing and replaced by the
                    // fallback.
                    if(headerPortImg.equalsIgnoreCase("") || headerPortImg.equalsIgnoreCase("null")|| headerPortImg.equalsIgnoreCase(null) || headerPortImg.length()<=5)
                        headerPortImg = jsondata.optString("nav_header_image_name_blur");
                    if(headerLandImg.equalsIgnoreCase("") || headerLandImg.equalsIgnoreCase("null")|| headerLandImg.equalsIgnoreCase(null) || headerLandImg.length()<=5)
                        headerLandImg = jsondata.optString("nav_header_image_name_blur");

                    // For a 1080x1920 phone opened in landscape, width is 1920 and gives
                    // header_1242_132, which is the landscape image, so the two picks must trade
                    // fields.
                    if( orientation ==Configuration.ORIENTATION_PORTRAIT){
                        HeaderLandBlurImgURL = headerLandImg;
                        HeaderPortBlurImgURl = headerPortImg;
                    }else{
                        HeaderLandBlurImgURL = headerPortImg;
                        HeaderPortBlurImgURl = headerLandImg;
                    }
                }
                // Preferences are written only after the swap, so stored URLs always match the
                // device's real portrait and landscape sides.
                sharepref.setheaderBarType(headerBarType);
                sharepref.setHeaderLandImgURLBlur(HeaderLandBlurImgURL);
                sharepref.setHeaderPortImgURlBlur(HeaderPortBlurImgURl);

            }else{
                // Clears stored values so readers see "" instead of URLs from an earlier image
                // configuration.
                sharepref.setheaderBarType("");
                sharepref.setHeaderLandImgURLBlur("");
                sharepref.setHeaderPortImgURlBlur("");
            }
            System.out.println("height  5  " + height+"   headerBarType  "+headerBarType+
                    "  HeaderLandImgURL  "+HeaderLandImgURL+"   HeaderPortImgURl   "+HeaderPortImgURl);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks portrait and landscape backgrounds from "customBackgroundImage" when backgroundType is
     * "custom_image", with the first entry of "appBackground" as the fallback.
     */
    public  void getImageURLBG( int orientation ,int width, int height){

        try {
            JSONObject jsondata = StaticData.jsonObject.getJSONObject("appData");
            backgroundType = jsondata.optString("backgroundType");
            appName = jsondata.optString("appName");
            if(backgroundType.equalsIgnoreCase("custom_image")){
                String BgPortImg="", BgLandImg="";
                try {
                    JSONObject backgroundImages = jsondata.getJSONObject("customBackgroundImage");
                    // Each band needs both width and height in range. For example 1080x1920 misses
                    // the 750 band because width is not below 768, then matches the next band and
                    // gives bg_768_1024. Sizes in no band use the fallback.
                    if(width >=200 && height >=320&&  width < 320 &&  height < 480)
                        BgPortImg = backgroundImages.optString("bg_200_320");
                    else if(width >=320 && height >=480 && width < 480 &&  height < 800)
                        BgPortImg = backgroundImages.optString("bg_320_480");
                    else if(width >=480 && height >=800 &&  width < 640 &&  height < 960)
                        BgPortImg = backgroundImages.optString("bg_480_800");
                    else if(width >=640 && height >=960 && width <= 640 &&  height < 1136)
                        BgPortImg = backgroundImages.optString("bg_640_960");
                    else if(width >=640 && height >=1136&& width < 720 &&  height < 1280)
                        BgPortImg = backgroundImages.optString("bg_640_1136");
                    else if(width >=720 && height >=1280&& width < 750 &&  height < 1334)
                        BgPortImg = backgroundImages.optString("bg_720_1280");
                    else if(width >=750 && height >=1334&& width < 768 &&  height < 2208)
                        BgPortImg = backgroundImages.optString("bg_750_1334");
                    else if(width >=768 && height >=1024&& width < 1242 &&  height < 2208)
                        BgPortImg = backgroundImages.optString("bg_768_1024");
                    else if(width >=1242 && height >=2208)
                        BgPortImg = backgroundImages.optString("bg_1242_2208");
                    else
                        BgPortImg = jsondata.getJSONArray("appBackground").optString(0);

                    // Uses the same measured sides against keys named long side first; for
                    // 1080x1920 the first band that matches is height 1334 to 2047 with width 750
                    // to 1535, giving bg_1334_750.
                    if(height >=320 && width >=200&& height < 480  && width < 320)
                        BgLandImg = backgroundImages.optString("bg_320_200");
                    else if(height >=480 && width >=320 && height < 800 && width < 480)
                        BgLandImg = backgroundImages.optString("bg_480_320");
                    else if(height >=800 && width >=480 && height < 960 && width < 640 )
                        BgLandImg = backgroundImages.optString("bg_800_480");
                    else if(height >=960 && width >=640 && height < 1024 && width < 768)
                        BgLandImg = backgroundImages.optString("bg_960_640");
                    else if(height >=1024 && width >=768 && height < 1136  && width < 1536 )
                        BgLandImg = backgroundImages.optString("bg_1024_768");
                    else if(height >=1136&& width >=640 &&height < 1280 && width < 720)
                        BgLandImg = backgroundImages.optString("bg_1136_640");
                    else if(height >=1280&& width >=720 &&height < 1334 && width < 750)
                        BgLandImg = backgroundImages.optString("bg_1280_720");
                    else if(height >=1334&& width >=750 &&height < 2048 && width < 1536)
                        BgLandImg = backgroundImages.optString("bg_1334_750");
                    else if(height >=2048&& width >=1536 &&height < 2208 && width < 2208)
                        BgLandImg = backgroundImages.optString("bg_2048_1536");
                    else if(height >=2208&& width >=1242)
                        BgLandImg = backgroundImages.optString("bg_2208_1242");
                    else
                        BgLandImg = jsondata.getJSONArray("appBackground").optString(0);

                } catch (JSONException e) {
                    // Reached when "customBackgroundImage" is missing, so both orientations use
                    // the first "appBackground" entry; optString(0) gives "" when the array is
                    // empty.
                    BgPortImg = jsondata.getJSONArray("appBackground").optString(0);
                    BgLandImg = jsondata.getJSONArray("appBackground").optString(0);
                    e.printStackTrace();
                }finally {
                    // The same five-character rule as for the headers sends blank or "null" picks
                    // to the first "appBackground" entry.
                    if(BgPortImg.equalsIgnoreCase("") || BgPortImg.equalsIgnoreCase("null")
                            || BgPortImg.equalsIgnoreCase(null) || BgPortImg.length()<=5)
                        BgPortImg = jsondata.getJSONArray("appBackground").optString(0);
                    if(BgLandImg.equalsIgnoreCase("") || BgLandImg.equalsIgnoreCase("null")
                            || BgLandImg.equalsIgnoreCase(null) || BgLandImg.length()<=5)
                        BgLandImg = jsondata.getJSONArray("appBackground").optString(0);

                    // Same landscape swap as for the headers: with width holding the long side,
                    // the portrait pick is really the landscape image.
                    if( orientation ==Configuration.ORIENTATION_PORTRAIT){
                        BgLandImgURL = BgLandImg;
                        BgPortImgURl = BgPortImg;
                    }else{
                        BgLandImgURL = BgPortImg;
                        BgPortImgURl = BgLandImg;
                    }
                    // Saved inside finally, so these run after the swap whether or not the sized
                    // lookup succeeded.
                    sharepref.setbackgroundType(backgroundType);
                    sharepref.setBgLandImgURL(BgLandImgURL);
                    sharepref.setBgPortImgURl(BgPortImgURl);
                }

            }
            else{
                // Clears stored background values whenever the type is anything other than
                // "custom_image", including when it is missing.
                sharepref.setbackgroundType("");
                sharepref.setBgLandImgURL("");
                sharepref.setBgPortImgURl("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks the normal header images from "customHeaderImage" when headerBarType is "image", with
     * "nav_header_image_name" as the fallback.
     */
    public  void getImageURLHeader( int orientation ,int width, int height){

        try {
            JSONObject jsondata = StaticData.jsonObject.getJSONObject("appData");
            headerBarType = jsondata.optString("headerBarType");
            appName = jsondata.optString("appName");
            if(headerBarType.equalsIgnoreCase("image")){
                String headerPortImg="", headerLandImg="";
                try {
                    JSONObject headerImages = jsondata.getJSONObject("customHeaderImage");
                    // Widths from 640 to 749 reuse header_480_44, and 1136 to 1241 reuse
                    // header_980_88, so those bands have no key of their own.
                    if(width >=200&& width < 320)
                        headerPortImg = headerImages.optString("header_200_44");
                    else if(width >=320&& width < 480)
                        headerPortImg = headerImages.optString("header_320_44");
                    else if(width >=480&& width < 640)
                        headerPortImg = headerImages.optString("header_480_44");
                    else if(width >=640&& width < 750)
                        headerPortImg = headerImages.optString("header_480_44");
                    else if(width >=750&& width < 800)
                        headerPortImg = headerImages.optString("header_750_88");
                    else if(width >=800&& width < 980)
                        headerPortImg = headerImages.optString("header_800_44");
                    else if(width >=980&& width < 1136)
                        headerPortImg = headerImages.optString("header_980_88");
                    else if(width >=1136&& width < 1242)
                        headerPortImg = headerImages.optString("header_980_88");
                    else if(width >=1242&& width < 1334)
                        headerPortImg = headerImages.optString("header_1242_132");
                    else if(width >=1334)
                        headerPortImg = headerImages.optString("header_1242_132");
                    else
                        headerPortImg = jsondata.optString("nav_header_image_name");

                    // Height at or above 2048 maps to header_2208_132; heights below 720 use the
                    // fallback.
                    if(height >=720&& height < 1280)
                        headerLandImg = headerImages.optString("header_720_44");
                    else if(height >=1280&& height < 1536)
                        headerLandImg = headerImages.optString("header_1280_44");
                    else if(height >=1536&& height < 2048)
                        headerLandImg = headerImages.optString("header_1536_88");
                    else if(height >=2048)
                        headerLandImg = headerImages.optString("header_2208_132");
                    else
                        headerLandImg = jsondata.optString("nav_header_image_name");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when "customHeaderImage" is missing or not an object; both
                    // orientations then share one image.
                    headerLandImg = jsondata.optString("nav_header_image_name");
                    headerPortImg = jsondata.optString("nav_header_image_name");
                }finally {
                    // The finally block also covers the case where a band matched but its key was
                    // absent, because optString then gives "".
                    if(headerPortImg.equalsIgnoreCase("") || headerPortImg.equalsIgnoreCase("null")
                            || headerPortImg.equalsIgnoreCase(null) || headerPortImg.length()<=5)
                        headerPortImg = jsondata.optString("nav_header_image_name");
                    if(headerLandImg.equalsIgnoreCase("") || headerLandImg.equalsIgnoreCase("null")
                            || headerLandImg.equalsIgnoreCase(null) || headerLandImg.length()<=5)
                        headerLandImg = jsondata.optString("nav_header_image_name");

                    // in landscape the measured width and height are swapped, so the two picks trade places
                    if( orientation ==Configuration.ORIENTATION_PORTRAIT){
                        HeaderLandImgURL = headerLandImg;
                        HeaderPortImgURl = headerPortImg;
                    }else{
                        HeaderLandImgURL = headerPortImg;
                        HeaderPortImgURl = headerLandImg;
                    }
                }
                // Runs only in the image branch, after the finally block has settled both URLs.
                sharepref.setheaderBarType(headerBarType);
                sharepref.setHeaderLandImgURL(HeaderLandImgURL);
                sharepref.setHeaderPortImgURl(HeaderPortImgURl);
            }else{
                sharepref.setheaderBarType("");
                sharepref.setHeaderLandImgURL("");
                sharepref.setHeaderPortImgURl("");
            }
            System.out.println("height  5  " + height+"   headerBarType  "+headerBarType+
                    "  HeaderLandImgURL  "+HeaderLandImgURL+"   HeaderPortImgURl   "+HeaderPortImgURl);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Serialises the eight picked values under fixed key names; the blur and background entries
     * keep their initial "" when their pickers skipped them on this instance.
     */
    public void CreateJsonBgHeader(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("headerPortImgURL",HeaderPortImgURl);
            obj.put("headerLandImgURL",HeaderLandImgURL);
            obj.put("headerPortImgURLBlur",HeaderPortBlurImgURl);
            obj.put("headerLandImgURLBlur",HeaderLandBlurImgURL);
            obj.put("bgPortImgURL",BgPortImgURl);
            obj.put("bgLandImgURL", BgLandImgURL);
            obj.put("backgroundType", backgroundType);
            obj.put("headerBarType",headerBarType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A put failure is only printed, and the keys added before it still reach the string.
        strJsonBgHeader  = obj.toString();
        System.out.println("  strJsonBgHeader  "+strJsonBgHeader+"   width  "+width +"  height  "+height);
    }



}
