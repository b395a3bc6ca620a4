/*
 * Wraps the private SharedPreferences file "Appypie" in one process-wide instance made on first
 * use. Setters each write one key and getters read it back, with "" as the default, or 1 for the
 * Facebook id. Most setters save through apply, while setGCMDeviceAccessToken uses commit. The
 * header and background keys are the ones AppHeaderBG stores after picking its URLs.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceAppypie {
    /**
     * Static and set only in the constructor, so the preferences opened by the first caller's
     * context serve the whole process.
     */
    private static SharedPreferences sp;
    private static SharePreferenceAppypie share;
    private  String sharePrefName="Appypie";


    private  SharePreferenceAppypie(Context mContext){
        sp = mContext.getSharedPreferences(sharePrefName, Context.MODE_PRIVATE);
    }


    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static SharePreferenceAppypie getSharePreferenceAppypie(Context context) {
        if (share == null) {
            share  = new SharePreferenceAppypie(context);
        }
        return share;
    }

    /**
     * Reads the same key as getDeviceToken, so both return the same value.
     */
    public String getGCMDeviceAccessToken() {
        return sp.getString("gcmDeviceAccessToken","");
    }

    public void setGCMDeviceAccessToken(String gcmDeviceAccessToken) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gcmDeviceAccessToken", gcmDeviceAccessToken);
        // commit writes to disk before returning, unlike the apply calls in the other setters.
        editor.commit();
    }

    public void setLoginData(long fb_id,String name,String email,String type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("fb_id",fb_id);
        editor.putString("name",name);
        editor.putString("email", email);
        editor.putString("type", type);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new values.
        editor.apply();

    }
    public long getFacebookId(){
        // Gives 1 when setLoginData has never run.
        return sp.getLong("fb_id",1);
    }

    public String getDeviceToken(){
        return sp.getString("gcmDeviceAccessToken","");
    }

    public void setbackgroundType(String backgroundType) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("backgroundType",backgroundType);
        editor.apply();
    }
    public void setBgLandImgURL(String BgLandImgURL) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("BgLandImgURL",BgLandImgURL);
        editor.apply();
    }
    public void setBgPortImgURl(String BgPortImgURl) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("BgPortImgURl",BgPortImgURl);
        editor.apply();
    }
    public void setheaderBarType(String headerBarType) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("headerBarType",headerBarType);
        editor.apply();
    }  public void setHeaderLandImgURL(String HeaderLandImgURL) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HeaderLandImgURL",HeaderLandImgURL);
        editor.apply();
    }
    public void setHeaderPortImgURl(String HeaderPortImgURl) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HeaderPortImgURl",HeaderPortImgURl);
        editor.apply();
    }
    /**
     * Blur URLs use their own keys, so saving them never overwrites the normal header URLs.
     */
    public void setHeaderLandImgURLBlur(String HeaderLandImgURLBlur) {
        sp.edit().putString("HeaderLandImgURLBlur",HeaderLandImgURLBlur).apply();
    }
    public void setHeaderPortImgURlBlur(String HeaderPortImgURlBlur) {
        sp.edit().putString("HeaderPortImgURlBlur",HeaderPortImgURlBlur).apply();
    }
    public void setHeaderColor(String HeaderColor) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HeaderColor",HeaderColor);
        editor.apply();
    }
    public void setBgColor(String BgColor) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("BgColor",BgColor);
        editor.apply();
    }




    /**
     * Default "" makes a cleared value and a never-set value look the same to callers.
     */
    public String getbackgroundType() {
        return sp.getString("backgroundType","");
    }
    public String getBgLandImgURL() {
        return sp.getString("BgLandImgURL","");
    }
    public String getBgPortImgURl() {
        return sp.getString("BgPortImgURl","");
    }
    public String getheaderBarType(){
        return sp.getString("headerBarType","");
    }
    public String getHeaderLandImgURL() {
        return sp.getString("HeaderLandImgURL","");
    }
     public String getHeaderLandImgURLBlur() {
        return sp.getString("HeaderLandImgURLBlur","");
    }
    public String getHeaderPortImgURl() {
        return sp.getString("HeaderPortImgURl","");
    }
    public String getHeaderPortImgURlBlur() {
        return sp.getString("HeaderPortImgURlBlur","");
    }
    public String getBgColor() {
        return sp.getString("BgColor","");
    }
    public String getHeaderColor() {
        return sp.getString("HeaderColor","");
    }



}
