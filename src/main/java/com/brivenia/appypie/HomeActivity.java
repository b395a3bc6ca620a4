/*
 * Hosts the app's Cordova web UI and serves as its native bridge. onCreate loads the manifest JSON
 * into StaticData.jsonObject, taking the downloaded copy in private storage when one exists and
 * the bundled asset otherwise. It then launches the splash screen, attaches the layout's
 * SystemWebView and opens the local index page. The page calls native code through
 * CordovaWebViewInterface, registered as AppyPieNative, to open screens, play media, take
 * payments, upload forms and read location; native code answers by loading javascript: URLs into
 * the static cordovaWebView. A background request fetches a newer manifest and re-applies geofence
 * and ad settings from it, and the page's stopSplash call triggers push registration, ads and
 * beacon ranging. Shared mutable state links these steps: static fields such as baseUrl, appId,
 * AdvtStatus and the manifest object, plus instance fields such as intent, selected_image_option
 * and paymentId that span a launch and its callback.
 */
package com.brivenia.appypie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.aviary.android.feather.sdk.AviaryIntent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.advertisement.appyjump.Appyjump;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.eReader.EPUBViewActivity;
import com.brivenia.appypie.eReader.PDFViewActivity;
import com.brivenia.appypie.geofences.GPSTracker;
import com.brivenia.appypie.geofences.GeofenceService;
import com.brivenia.appypie.geofences.GeofencesActivity;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;
import com.brivenia.appypie.payment.AppypiePayUActivity;
import com.brivenia.appypie.payment.PaypalActivity;
import com.brivenia.appypie.payment.StripePaymentAsync;
import com.brivenia.appypie.pocketTools.BarcodeScannerActivity;
import com.brivenia.appypie.pocketTools.CameraActivity;
import com.brivenia.appypie.pocketTools.TorchActivity;
import com.brivenia.appypie.pocketTools.audioRecorder.AudioRecordingActivity;
import com.brivenia.appypie.pocketTools.pedometer.PedometerActivity;
import com.brivenia.appypie.pocketTools.videoRecorder.VideoRecorderActivity;
import com.brivenia.appypie.pushNotification.GCMRegister;
import com.brivenia.appypie.radioStream.AudioPlayerActivity;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.utils.AppHeaderBG;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.LocationData;
import com.brivenia.appypie.utils.SharePreferenceAppypie;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;
import com.brivenia.appypie.videoStream.VideoPlayerActivty;
import com.brivenia.appypie.videoStream.VideoViewPlayerActivity;
import com.brivenia.appypie.videoStream.YouTubeActivity;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.vov.vitamio.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Billing events reach onProductPurchased and onBillingError after paymentViaGoogleIAP creates bp.
 * onIBeaconServiceConnect fires after holdBeaconData binds iBeaconManager. Most bridge behaviour
 * lives in the inner CordovaWebViewInterface. The outer methods load configuration, handle the
 * lifecycle and deliver results to the page.
 */
public class HomeActivity extends CordovaActivity implements BillingProcessor.IBillingHandler,IBeaconConsumer {

    /**
     * Server root taken from appData.reseller with every backslash removed. loadUpdatedAppJson
     * sets it, and the web-service URLs built in this class start with it, so it must be set
     * before any of them is built.
     */
    public static String baseUrl;
    /**
     * Static handle to the layout's web view, shared with callbacks. Native results reach the page
     * through loadUrl("javascript:...") on it, and exitApp sets it to null just before ending the
     * process.
     */
    public static SystemWebView cordovaWebView;
    /**
     * Created on demand by openMap to check the location settings and read the current position.
     */
    protected static LocationData locationData;
    /**
     * Preference wrapper shared across the activity. It holds the Facebook login data and the push
     * token, and it returns the device token to the page.
     */
    public static SharePreferenceAppypie share;
    /**
     * Ad provider chosen by checkAdvtDetails and read by ShowHomePageAds, displayMobileAds and
     * openWebSiteView. It stays NOADS until the manifest selects a provider.
     */
    public static Ads_req_type AdvtStatus=Ads_req_type.NOADS;
    /**
     * AdMob unit ids copied from appData.appMobIdBanner and appMobIdInterstitial. An empty id
     * skips that ad format in CreateAdmob and displayMobileAds.
     */
    public static String ADMOB_AD_BANNER_ID="",ADMOB_AD_INTERSTITIAL="";
    /**
     * App id from the manifest's appData. It is appended to ANDROID_ID to form the device id sent
     * to the server and returned to the page.
     */
    private static String appId = "";
    public static String Pub_ip="";
    public static String  adsID="";
    /**
     * Request code for the camera or gallery result that opens the image editor. It applies only
     * when the page passes this value to openImageSelectorDialog.
     */
    private final int IMAGE_EDITOR_REQUEST_CODE = 111;
    /**
     * Request code of the editor activity itself. Its RESULT_OK only shows the saved-image toast.
     */
    private final int IMAGE_EDITOR_RESULT_CODE = 222;
    /**
     * Manifest version from appData.version, sent as prevVersion when asking the server for a
     * newer manifest.
     */
    private String prevVersion;
    /**
     * Records which source openImageSelectorDialog started: 0 means none or cancelled, 1 the
     * camera and 2 the gallery. onActivityResult uses it to decide where the image URI comes from.
     */
    private int selected_image_option;
    /**
     * MediaStore row created before the camera starts. The camera writes into it, and the editor
     * later opens it, because camera results return no data URI.
     */
    private Uri captured_image_uri;
    /**
     * Scratch intent reused by many bridge methods for their next launch. Each call overwrites it,
     * so it carries nothing from one call to the next.
     */
    private Intent intent;
    /**
     * Notification launch state parsed from the start intent. Noticationopened ends up as "true"
     * or "false", and ExtraNotifVal carries the notification's extraValues on to the splash
     * screen.
     */
    private String appDomainValue = "", Noticationopened = "false",ExtraNotifVal;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Connectivity receiver created once by NetworkChangeBroadcast. onPause unregisters it, and
     * onResume registers it again with mIntentFilter.
     */
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Location read once in onCreate and kept as decimal strings. getCurrentLocationFirstTime
     * reverse-geocodes it. Both stay null when no position was available at startup.
     */
    private String applatitude;
    private String applongititude;
    /**
     * Permission request codes. onRequestPermissionsResult switches on the camera and scanner
     * values.
     */
    private final int PERMISSIONS_ACCESS_LOCATION=0;
    private final int PERMISSIONS_ACCESS_CAMERA=1;
    private final int PERMISSIONS_ACCESS_SCANNER=2;
    /**
     * Facebook SDK callback registry. It stays null until facebookInitialization runs, and
     * disconnectFromFacebook resets it to null so the next login rebuilds it. onActivityResult
     * forwards results to it only while it is set.
     */
    private CallbackManager callbackManager;
    /**
     * Ad helper created on the UI thread by ShowHomePageAds. CreateAdmob and displayMobileAds rely
     * on it existing.
     */
    private Admob admob;
    /**
     * The value "1" blocks the hardware back button. The page sets this flag through
     * disabledeviceback.
     */
    String checkdevicebackclick="0";

    /**
     * Billing client built anew on each paymentViaGoogleIAP call, with this activity as its
     * handler.
     */
    private BillingProcessor bp;

    /**
     * Beacon entries from the bundled manifest, one map per beacon. The keys are uuid, major,
     * minor, selectedPage, message and isActionPerform, and the last one holds "true" or "false".
     */
    private  List<java.util.Map<String, String>> beaconList = new ArrayList<Map<String, String>>();
    /**
     * Beacon manager for the application. It is bound in holdBeaconData only when at least one
     * beacon is configured.
     */
    private  IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(this);
    /**
     * True when the bundled manifest enables beacons. The ranging callback ignores every beacon
     * while it is false.
     */
    private boolean isBeacon=false;
    /**
     * The appData.plan value, put on the splash intent.
     */
    private String  plan = "";
    /**
     * Product id of the current in-app purchase. It is reported back to the page on success or
     * failure and consumed after a purchase.
     */
    private String paymentId = "";
    /**
     * Holds "true" while a purchase started by paymentViaGoogleIAP awaits its outcome.
     * onBillingError reads it and clears it.
     */
    private String  signupPaymentCheck = "";
    /**
     * Set to 1 when billing reports an error.
     */
    int paymentStatus=0;
    String TaxiName = "";

    /**
     * The startup order matters. Notification extras and the parsed manifest must exist before the
     * splash starts, since the splash intent carries both. loadUpdatedAppJson must set baseUrl
     * before UpdateJSON builds its URL. All steps share one try, so an uncaught exception from any
     * step logs and skips every step after it; for example, a manifest without loginfield stops
     * the Facebook setup and the GPS read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        try {
        // Assigned first because later steps and the bridge read the static share field.
        share = SharePreferenceAppypie.getSharePreferenceAppypie(getApplicationContext());

            VerifyNoticationopened();

            initManifestFile();

        startSplashScreen();

        setWindowsColor();

        // SetOrientation reads StaticData.jsonObject, so it has to run after initManifestFile.
        SetOrientation();

        initializeView();

        // Parses the manifest again to fill baseUrl, appId and prevVersion, which UpdateJSON and
        // later requests depend on.
        loadUpdatedAppJson();
        // Starts the asynchronous manifest refresh. Any result is written and applied later, in
        // writeManifestJSON.
        UpdateJSON();

        StartGeofence();

        checkAdvtDetails();

            StaticData.getHashKey(getPackageName(),this);

            // Facebook setup runs here only when loginSetting.enableFacebookNow is "1", compared
            // in any case. Otherwise loginWithFacebook initialises it on demand.
            if (StaticData.jsonObject.getJSONObject("loginfield").getJSONObject("loginSetting").optString("enableFacebookNow").equalsIgnoreCase("1"))
            {
                facebookInitialization();
            }
            // Caches the startup location for getCurrentLocationFirstTime.
            getGPSLocation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Stores the tracker's current latitude and longitude as strings when it can supply them. With
     * no position, both fields keep their previous values, which are null on first start.
     */
    private void getGPSLocation() {
        GPSTracker gps = new GPSTracker(getApplicationContext());
        if (gps.canGetLocation()) {
            applatitude  = gps.getLatitude() + "";
            applongititude = gps.getLongitude() + "";

            System.out.println("===== latitude oncreate : " + applatitude);
            System.out.println("===== longitude oncreate : " + applongititude);

        }
    }

    /**
     * Asks the server for this app's latest manifest on a background thread. It posts the JSON
     * object {method: getApp, appId, prevVersion} to baseUrl plus /webservices/Manifast.php,
     * taking the id and version from the manifest currently loaded.
     */
    private void UpdateJSON() {
        final String url = baseUrl + "/webservices/Manifast.php";
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                HttpClient hc = new DefaultHttpClient();
                String message;
                String s = "";
                InputStream is = null;
                HttpPost p = new HttpPost(url);
                JSONObject object = new JSONObject();
                try {
                    object.put("method", "getApp");
                    object.put("appId", StaticData.jsonObject.getJSONObject("appData").optString("appId"));
                    object.put("prevVersion", StaticData.jsonObject.getJSONObject("appData").optString("version"));
                }catch (Exception e){Log.e("UpdateJSON ", e.toString());}
                try {
                    message = object.toString();
                    Log.e("UpdateJSON ", message);
                    p.setEntity(new StringEntity(message, "UTF8"));
                    p.setHeader("Content-type", "application/json");
                    HttpResponse resp = hc.execute(p);
                    HttpEntity resultEntity = resp.getEntity();
                    is = resultEntity.getContent();
                } catch (NullPointerException e) {
                    Log.e("do ...", "Unable to Connect to the Server : "
                            + e);
                } catch (Exception e) {
                    Log.e("do ...", "Unable to Connect to the Server : "
                            + e);
                }

                // Reads the whole response as ISO-8859-1 text and joins the lines without
                // separators. If the request failed, is stays null, building the InputStreamReader
                // throws, the catch prints it and an empty string is returned.
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    is.close();
                    s = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.i("UpdateJSON ", s);

                // Only a non-empty body other than the text null, in any case, replaces the stored
                // manifest. The empty string from a failed request leaves the current manifest in
                // place.
                if(!s.equalsIgnoreCase("null")&&!s.equalsIgnoreCase("")){
                    writeManifestJSON(s);
                }
            }

        }.execute();

    }

    /**
     * Saves a fetched manifest as files/manifest.json under the app's files directory, creating
     * the folder when needed and replacing the whole file. It then re-parses the manifest and
     * re-applies geofences, ad status and header background, so the new settings take effect
     * without a restart. An IOException is logged and skips those re-apply steps.
     */
    private void writeManifestJSON(String data){


        File file = new File(getFilesDir() + "/files/", "manifest.json");


        try {
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();
            Log.i("UpdateJSON ", "initManifestFile");
            // The reload has to follow the write, because initManifestFile prefers this file over
            // the bundled asset.
            initManifestFile();
            StartGeofence();
            checkAdvtDetails();
            new AppHeaderBG(this).getScreenResolution(this);
        } catch (IOException e) {
            Log.e("error", "file writting error " + e);
        }
    }
    @Override
    public void onBackPressed() {
        System.out.print("checkdevicebackclick  "+checkdevicebackclick);
        // The web page can disable the hardware back button by setting the flag to "1"
        if(!checkdevicebackclick.equals("1")){
            // Any other value, including the default "0", gives Cordova's normal back handling.
            super.onBackPressed();
        }
    
    }

    private void setWindowsColor() {




    }


    /**
     * Copies the manifest's geoFencing object into the default shared preferences under
     * geofenceVal. It starts GeofenceService only when fencingData has at least one entry, and the
     * preference is written before the service starts. Only JSONException is caught here; a
     * missing fencingData array makes optJSONArray return null, so the length call throws to the
     * caller.
     */
    private void StartGeofence() {

        try {
            JSONObject geofenceData=StaticData.jsonObject.getJSONObject("geoFencing");
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            defaultSharedPreferences.edit().putString("geofenceVal",geofenceData.toString()).apply();
            Log.i("GeofenceService", "Geofences length "+geofenceData.optJSONArray("fencingData").length());
            if (geofenceData.optJSONArray("fencingData").length() > 0) {
                startService(new Intent(getBaseContext(), GeofenceService.class));
            }
        }
        catch (JSONException e)
        {
            Log.e("geofence", "Failed to Extract value"+ e);
        }
    }

    /**
     * Cordova's loadUrl builds the web view through makeWebView on first use. For that reason
     * cordovaWebView has to be looked up and given its bridge before the page loads.
     */
    private void initializeView() {
        cordovaWebView = (SystemWebView) findViewById(R.id.cordovaWebView);
        initWebViewSettings();

        loadUrl("file:///android_asset/www/index.html");
    }

    private void initWebViewSettings() {
        // Exposes CordovaWebViewInterface to page scripts as window.AppyPieNative. Page scripts
        // can call only its @JavascriptInterface methods.
        cordovaWebView.addJavascriptInterface(new CordovaWebViewInterface(this), "AppyPieNative");
    }

    /**
     * Reads the launch intent's frompushnotification and extraValues extras. Without an extras
     * bundle, getExtras returns null and the NPE path sets "false". A bundle without the key
     * yields null, which also becomes "false", so Noticationopened is never null after this
     * method.
     */
    private void VerifyNoticationopened() {
        try {
            Noticationopened = getIntent().getExtras().getString("frompushnotification");
            try {
                ExtraNotifVal = getIntent().getExtras().getString("extraValues");
            }catch (NullPointerException e){
                Log.e("HomeActivity", "No Extra value ");
            }
        } catch (NullPointerException e) {
            Noticationopened = "false";
            Log.i("HomeActivity", "Normal start up ");
        }
        if (Noticationopened == null) {
            Noticationopened = "false";
        }


    }

    /**
     * Loads the manifest into StaticData.jsonObject, preferring files/manifest.json in private
     * storage over the bundled www/manifest.json asset. It also stores appData.plan and recomputes
     * the header background. A read error leaves manifestString empty, the JSONObject constructor
     * then throws, and the previous StaticData.jsonObject stays in place.
     */
    private void initManifestFile() {
        try {


            String manifestString = "";
            File fileValue = new File(getFilesDir() + "/files/", "manifest.json");

            if (!fileValue.exists()) {
                Log.i("HomeActivity", "Reading json from assest");
                manifestString = StaticData.getJSONFromAsset(this, "www/manifest.json");
            } else {


                Log.i("HomeActivity", "Reading json from document directory");

                try {
                    manifestString = FileUtils.readFileToString(fileValue, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StaticData.jsonObject = new JSONObject(manifestString);

            plan = StaticData.jsonObject.getJSONObject("appData").getString("plan");


            new AppHeaderBG(this).getScreenResolution(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches SplashActivity over this activity with the plan and a notif flag of "true" or
     * "false". When the activity was opened from a notification, the splash also receives the
     * notification's extraValues.
     */
    private void startSplashScreen() {

        try {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("plan", plan);
            if (Noticationopened.equalsIgnoreCase("true")) {
                intent.putExtra("notif", "true");
                intent.putExtra("extraValues", ExtraNotifVal);
            } else {
                intent.putExtra("notif", "false");
            }
            intent.putExtra("plan", plan);
            startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result handler for donwloadLatestAppJsonFile. A non-null body is written as manifest.json
     * through StaticData.writeContent under the files directory. A write error and a request
     * failure both show the same generic alert.
     */
    private AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String data) {
            if (data != null) {

                try {
                    String path = getFilesDir().toString();
                    String filename = "manifest.json";
                    StaticData.writeContent(path, filename, data);

                } catch (Exception e) {
                    StaticData.showAlertDialog(HomeActivity.this, null, "Some Internal error", null);
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void failure(String data) {
            StaticData.showAlertDialog(HomeActivity.this, null, "Some Internal error", null);
        }
    };

    private void loadUpdatedAppJson() {
        try {

            String manifestString = "";
            File fileValue = new File(getFilesDir() + "/files/", "manifest.json");
            if (!fileValue.exists()) {
                Log.i("HomeActivity", "Reading json from assest");
                manifestString = StaticData.getJSONFromAsset(this, "www/manifest.json");
            } else {
                Log.i("HomeActivity", "Reading json from document directory");
                try {
                    manifestString = FileUtils.readFileToString(fileValue, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StaticData.jsonObject = new JSONObject(manifestString);
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            String plan = appData.getString("plan");
            baseUrl = appData != null && appData.has("reseller") ? (appData.getString("reseller") == null ? "" : appData.getString("reseller").trim()) : "";
            baseUrl = baseUrl.replace("\\", "").trim();
            appId = appData != null && appData.has("appId") ? (appData.getString("appId") == null ? "" : appData.getString("appId").trim()) : "";
            prevVersion = appData != null && appData.has("version") ? (appData.getString("version") == null ? "" : appData.getString("version").trim()) : "";


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the Facebook SDK and registers the login callback. On success it fetches the
     * profile fields requested below. With an e-mail present, it stores the login and calls
     * Appyscript.signupFacebook with id, name, e-mail, gender and birthday. Without an e-mail, it
     * asks the server for the account linked to that Facebook id and falls back to prompting the
     * user. Cancel and error only show a toast.
     */
    private void facebookInitialization() {

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject me, GraphResponse response) {
                                        try {
                                            System.out.println("fb response data="+me.toString());
                                            long fb_id = me.getLong("id");
                                            final String name = me.optString("name");
                                            if(me.has("email")) {
                                                String email = me.getString("email");
                                                // Saves id, name, e-mail and the source "facebook"
                                                // through the preferences wrapper before the page is
                                                // told.
                                                share.setLoginData(fb_id, name, email, "facebook");

                                                cordovaWebView.loadUrl("javascript:Appyscript.signupFacebook('" + fb_id + "','" + name + "','" + email + "','"+me.optString("gender")+"','"+me.optString("birthday")+"')");
                                            }
                                            else
                                            {
                                                // No e-mail in the profile: ask the server for the user linked to this Facebook id
                                                new AsyncTask<String, String, String>() {

                                                    @Override
                                                    protected String doInBackground(String... params) {
                                                        HttpClient hc = new DefaultHttpClient();
                                                        String message;
                                                        String s = "";
                                                        InputStream is = null;
                                                        // Posts {method: getUserByFacebookId, appId,
                                                        // profileId} to the server's Appypie.php endpoint.
                                                        // Response reading mirrors UpdateJSON, including the
                                                        // empty result on a connection failure.
                                                        HttpPost p = new HttpPost(baseUrl + "/webservices/Appypie.php");
                                                        JSONObject object = new JSONObject();
                                                        try {
                                                            object.put("method", "getUserByFacebookId");
                                                            object.put("appId", StaticData.jsonObject.getJSONObject("appData").optString("appId"));
                                                            object.put("profileId", fb_id);
                                                        }catch (Exception e){}
                                                        try {
                                                            message = object.toString();
                                                            Log.e("UpdateJSON ", message);
                                                            p.setEntity(new StringEntity(message, "UTF8"));
                                                            p.setHeader("Content-type", "application/json");
                                                            HttpResponse resp = hc.execute(p);
                                                            HttpEntity resultEntity = resp.getEntity();
                                                            is = resultEntity.getContent();
                                                        } catch (NullPointerException e) {
                                                            Log.e("do ...", "Unable to Connect to the Server : "
                                                                    + e);
                                                        } catch (Exception e) {
                                                            Log.e("do ...", "Unable to Connect to the Server : "
                                                                    + e);
                                                        }

                                                        try {
                                                            BufferedReader reader = new BufferedReader(
                                                                    new InputStreamReader(is, "iso-8859-1"), 8);
                                                            StringBuilder sb = new StringBuilder();
                                                            String line = null;
                                                            while ((line = reader.readLine()) != null) {
                                                                sb.append(line);
                                                            }
                                                            is.close();
                                                            s = sb.toString();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return s;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(String s) {
                                                        super.onPostExecute(s);
                                                        Log.i("UpdateJSON ", s);

                                                        // An empty reply or the text null means the server
                                                        // knows no e-mail for this id, so the user is asked
                                                        // for one.
                                                        if(s.equalsIgnoreCase("null")||s==null||s.equalsIgnoreCase("")){
                                                            alertDialog("Enter email id", "Email id", fb_id, name);
                                                        }

                                                        else {
                                                           try
                                                           {
                                                               JSONObject response=new JSONObject(s);
                                                               // Only a status of success signs the user in, using
                                                               // the server's e-mail and empty gender and birthday.
                                                               // Any other status, or an unparseable body, only
                                                               // logs.
                                                               if(response.optString("status").equalsIgnoreCase("success"))
                                                               {
                                                                   cordovaWebView.loadUrl("javascript:Appyscript.signupFacebook('" + fb_id + "','" + name + "','" + response.optString("email") + "','"+""+"','"+""+"')");
                                                               }
                                                           }catch (Exception e){Log.i("UpdateJSON ", s);}
                                                        }
                                                    }

                                                }.execute();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // Fields requested from the Graph me endpoint. When the profile does not
                        // provide email, the reply lacks it and the server lookup branch above
                        // runs.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,link,gender,birthday,email,location");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        StaticData.showShortToast(HomeActivity.this, "Login canceled!");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        StaticData.showShortToast(HomeActivity.this, "Error occurred!");
                    }
                });
    }

    /**
     * Chooses the ad provider from appData. Free plans switch to APPYJUMPVISIBLE only once the app
     * is more than a day old; before that, AdvtStatus is left as it was. Other plans use
     * APPYJUMPVISIBLE when appyjumpAndroid is "True", blockDeviceType mentions Android or
     * appBandwidthExceeded is "true". Failing those, they use ADMOB when either AdMob id is longer
     * than 5 characters, and NOADS otherwise.
     */
    private void checkAdvtDetails()
    {
        try
        {
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");

            String plan = appData.optString("plan").trim();
            ADMOB_AD_BANNER_ID = appData.optString("appMobIdBanner");
            ADMOB_AD_INTERSTITIAL = appData.optString("appMobIdInterstitial");

            if(plan.equalsIgnoreCase("free"))
            {
                // Free apps show ads once they are older than one day
                long diff = durationAppDuration();
                // The threshold is 24*60*60*1000 = 86,400,000 ms. durationAppDuration returns 0
                // when parsing fails, so an unreadable createdTime leaves AdvtStatus unchanged.
                if(diff>(24 * 60 * 60 * 1000))
                {
                    AdvtStatus=Ads_req_type.APPYJUMPVISIBLE;
                }
            }
            else
            {

                if(appData.optString("appyjumpAndroid").equalsIgnoreCase("True")||appData.optString("blockDeviceType").contains("Android")||appData.optString("appBandwidthExceeded").equalsIgnoreCase("true")) {
                    AdvtStatus=Ads_req_type.APPYJUMPVISIBLE;
                }
                else if(appData.optString("appMobIdBanner").length()>5||appData.optString("appMobIdInterstitial").length()>5) {
                    AdvtStatus=Ads_req_type.ADMOB;
                }
                else  {
                    AdvtStatus=Ads_req_type.NOADS;
                }

            }
            Log.i("Monetization", "Status "+AdvtStatus);
        }
        catch (Exception e)
        {
            Log.e("HomeActivity", e.getMessage());
        }

    }

    /**
     * Returns the milliseconds between appData.createdTime and now, parsing both with one pattern.
     * createdTime must therefore read as dd-MM-yyyy, then hours and minutes, an AM/PM marker and a
     * zone. The hour field is HH or h depending on the device's 24-hour setting, while
     * getCurrentDate always writes HH. Any parse failure is logged and 0 is returned.
     */
    private long durationAppDuration() {
        Date d1 = null;
        Date d2 = null;
        long diff=0;
        try
        {
            String dateStart=StaticData.jsonObject.getJSONObject("appData").optString("createdTime");
            Log.i("Monetization", "build date .. "+dateStart);
            String dateStop = getCurrentDate();
            Log.i("Monetization", "current date .. "+dateStop);

            SimpleDateFormat format;
            if (DateFormat.is24HourFormat(this)) {
                format= new SimpleDateFormat("dd-MM-yyyy HH:mm aa z");
            } else {
                format= new SimpleDateFormat("dd-MM-yyyy h:mm aa z");
            }


             d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);
             diff = d2.getTime() - d1.getTime();

        }

        catch (Exception e)
        {
            Log.i("Monetization", "error .. "+e);
        }
        return diff;

    }

    /**
     * Formats the current instant as dd-MM-yyyy HH:mm aa z for durationAppDuration. The Calendar
     * is built in UTC, but the formatter uses the device's default zone, so the text carries the
     * local zone name. Parsing it back with z yields the same instant. A failure returns "".
     */
    private String getCurrentDate()
    {
        String dateAsString="";
        try {


            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date dateAsObj = calendar.getTime();

            SimpleDateFormat outputFmt = new SimpleDateFormat("dd-MM-yyyy HH:mm aa z");
            dateAsString = outputFmt.format(dateAsObj);

            System.out.println(dateAsString);
        }

        catch (Exception e)
        {
            Log.e("Monetize",""+e);
        }
        return dateAsString;
    }

    /**
     * Hands Cordova the web view from the layout instead of letting it create one. As a result,
     * the page, the JavaScript bridge and the static cordovaWebView all refer to one view.
     */
    @Override
    protected CordovaWebView makeWebView() {

        return new CordovaWebViewImpl(new SystemWebViewEngine(cordovaWebView));
    }

    /**
     * Does not call super, so the layout set in onCreate stays in place. It only applies an
     * optional BackgroundColor preference and gives the view touch focus.
     */
    @Override
    protected void createViews() {
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    /**
     * Routes activity results. The Facebook callback manager sees every result whenever it exists.
     * In the image flow, a successful capture or pick under IMAGE_EDITOR_REQUEST_CODE opens the
     * image editor on that image, and the editor's own successful return shows a toast. Other
     * request codes, and results without RESULT_OK, are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == RESULT_OK) {

            if (requestCode == IMAGE_EDITOR_REQUEST_CODE) {

                Uri mImageUri;

                // Camera results return no data, so the URI prepared before capture is used.
                // Gallery picks carry the chosen image in the result intent. Option 0, meaning
                // cancelled or no dialog, stops here.
                if (selected_image_option == 1) {
                    mImageUri = captured_image_uri;
                } else if (selected_image_option == 2) {
                    mImageUri = intent.getData();
                } else {
                    return;
                }

                final Intent imageEditorIntent = new AviaryIntent.Builder(this)
                        .setData(mImageUri)
                        .build();

                startActivityForResult(imageEditorIntent, IMAGE_EDITOR_RESULT_CODE);

            } else if (requestCode == IMAGE_EDITOR_RESULT_CODE) {
                StaticData.showShortToast(this, getString(R.string.image_saved));
            }
        }
    }

    /**
     * Called by the billing library after a successful purchase. It consumes paymentId, the
     * product set by paymentViaGoogleIAP, so the product can be bought again, and then reports
     * success with that id to inappSuccess.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        System.out.println(" inapp  onProductPurchased");

        try {

            boolean consumeDone = bp.consumePurchase(paymentId);
            System.out.println("consume done:" + consumeDone);

            cordovaWebView.loadUrl("javascript:inappSuccess('success','" + paymentId + "');");

        } catch (Exception e) {

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Reports a billing failure to inappSuccess together with paymentId. While a
     * paymentViaGoogleIAP purchase is pending, it clears that flag and sends a separate error
     * status string; otherwise it sends failed.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        System.out.println(" inapp  onBillingError");
        paymentStatus = 1;
        if (signupPaymentCheck.equalsIgnoreCase("true")) {
            signupPaymentCheck = "";
            cordovaWebView.loadUrl("javascript:inappSuccess('rrror','" + paymentId + "');");

        } else {
            cordovaWebView.loadUrl("javascript:inappSuccess('failed','" + paymentId + "');");
        }
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Resolves a content URI to a file path through the DALRemote helper that matches the device's
     * API level: below 11, from 11 to 18, or 19 and above.
     */
    public String getRealPathFromURI(Uri uri) {
        String filePath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            filePath = DALRemote.getRealPathFromURI_BelowAPI11(this, uri);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            filePath = DALRemote.getRealPathFromURI_API11to18(this, uri);
        else
            filePath = DALRemote.getRealPathFromURI_API19(this, uri);

        return filePath;
    }

    // Asks for an e-mail address until a plausible one is entered, then completes the Facebook sign-up
    private void alertDialog(String message, String hint, final long fb_id, final String name) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        final EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Accepted only when the text is non-empty and contains both a dot and an at sign,
                // so "a.b@c" passes and "ab@c" does not. A rejected entry opens a fresh dialog
                // with the same id and name.
                if (!value.equals("") && value.contains(".") && value.contains("@")) {
                    share.setLoginData(fb_id, name, value, "facebook");
                    // This path passes three arguments, leaving gender and birthday out of the
                    // signupFacebook call.
                    cordovaWebView.loadUrl("javascript:Appyscript.signupFacebook('" + fb_id + "','" + name + "','" + value + "')");
                } else {
                    alertDialog("Enter valid email id", "Email id", fb_id, name);
                }
            }
        });
        alert.show();
    }

    /**
     * Page script calls these methods through the AppyPieNative name on the WebView's JavaScript
     * thread, not the main thread, which is why some methods post their work with runOnUiThread.
     * Results return to the page either as return values or as javascript: calls on
     * cordovaWebView. Instances created by NetworkChangeBroadcast share the outer activity's
     * fields but start with their own exitNum and cached location fields.
     */
    public class CordovaWebViewInterface {

        /**
         * Counts exit requests inside exitApp's two-second window. A delayed task resets it to 0.
         */
        int exitNum = 0;

        /**
         * Context passed in at construction. Both shown callers pass the activity, and
         * goForCreditCardPayment casts it to Activity.
         */
        Context context;
        /**
         * Last position read by getCurrentLocation or getCurrentLocationDating.
         */
        String latitude = "", longitude = "";
        /**
         * Last city found by getCurrentLocationFirstTime. It is returned again whenever no new
         * lookup succeeds.
         */
        String cityNameforset="";

        CordovaWebViewInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String message, boolean longToast) {
            if (longToast) {
                StaticData.showLongToast(HomeActivity.this, message);
            } else {
                StaticData.showShortToast(HomeActivity.this, message);
            }
        }

        @JavascriptInterface
        public void openWebView(String url,String headerData) {
            try {
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }

                intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("headerData",headerData);
                startActivity(intent);

            }catch (Exception e){}
        }


        /**
         * Builds an OAuth authorization-code login URL whose client_id is key and whose redirect
         * is a fixed server page. It then opens CRMWebviewActivity with that URL, and passes the
         * key, CRM type, quote and header data through unchanged.
         */
        @JavascriptInterface
        public void openCRMWebView(String key,String crmType,String quoteData,String headerData) {

            String url = "https://login.salesforce.com/services/oauth2/authorize?response_type=code&client_id="+key+"&redirect_uri=https://backend.example/CRM/saleforce/success.php";

            intent = new Intent(context, CRMWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("key", key);
            intent.putExtra("crmType", crmType);
            intent.putExtra("quoteData",quoteData);
            intent.putExtra("headerData",headerData);
            startActivity(intent);

        }

        /**
         * Revokes the app's permissions for the stored Facebook id with a Graph DELETE request,
         * then logs out once the request completes. callbackManager is cleared at once, so a later
         * loginWithFacebook sets up the SDK again. Nothing happens when no access token is
         * present.
         */
        @JavascriptInterface
        public void disconnectFromFacebook() {

                    try {

                        if (AccessToken.getCurrentAccessToken() != null) {
                            final SharePreferenceAppypie preferences = SharePreferenceAppypie.getSharePreferenceAppypie(HomeActivity.this);
                            final String fbID = String.valueOf(preferences.getFacebookId());
                            new GraphRequest(AccessToken.getCurrentAccessToken(), "/ " + fbID + "/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    Log.e("Facebook", "FB ID " + fbID);
                                    LoginManager.getInstance().logOut();
                                }
                            }).executeAsync();
                            callbackManager = null;
                        }

                    }catch (Exception ex)
                    {
                        Log.e("Facebook","Logout Error... " + ex);
                    }

        }

        /**
         * Checks the location settings first and only shows a toast when they are off. Otherwise
         * it opens a Google Maps page centred on the current position at zoom 16 in
         * WebviewActivity.
         */
        @JavascriptInterface
        public void openMap(String headerTitle)
        {
            locationData = new LocationData(HomeActivity.this);
            if(!locationData.isLocationSettingEnabled()){
                StaticData.showShortToast(context, "Please enable location setting.");
            }else {
                Location location = locationData.getLocation();
                intent = new Intent(context, WebviewActivity.class).putExtra("headerData",headerTitle);
                intent.putExtra("url", "http://maps.google.com/maps?q="+location.getLatitude()+","+location.getLongitude()+"&t=m&z=16");
                startActivity(intent);
            }
        }




        @JavascriptInterface
        public String getPackageName() {
            return context.getPackageName();
        }


        /**
         * Returns ANDROID_ID followed by appId. registerForGCMDeviceToken sends the same value as
         * deviceId, so the page and the push registration share one identifier.
         */
        @JavascriptInterface
        public String getDeviceId() {

            return (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+appId);
        }

       

        /**
         * Runs on the UI thread because it may start a permission request. Without the camera
         * permission, it only requests it with PERMISSIONS_ACCESS_CAMERA;
         * onRequestPermissionsResult then opens CameraActivity without the headerTitle extra.
         */
        @JavascriptInterface
        public void openCamera(final String headerTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                intent = new Intent(HomeActivity.this, CameraActivity.class).putExtra("headerTitle",headerTitle);
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_ACCESS_CAMERA);
                else
                startActivity(intent);
            }
        });
        }

        /**
         * Opens the messaging app on an smsto: address for smsNumber, with msg prefilled in
         * sms_body.
         */
        @JavascriptInterface
        public void openSMS(String smsNumber, String msg) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
            smsIntent.putExtra("sms_body", msg);
            startActivity(smsIntent);
        }

        /**
         * Follows the same permission pattern as openCamera, but uses PERMISSIONS_ACCESS_SCANNER
         * and runs directly on the bridge thread.
         */
        @JavascriptInterface
        public void openBarcodeScanner(String headerTitle) {


                intent = new Intent(HomeActivity.this, BarcodeScannerActivity.class).putExtra("headerTitle",headerTitle);
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_ACCESS_SCANNER);
                else
                startActivity(intent);
        }

        /**
         * Opens the audio recorder screen with headerTitle. The video recorder, pedometer and
         * torch bridges below follow the same pattern and make no permission checks here.
         */
        @JavascriptInterface
        public void openAudioRecorder(String headerTitle) {
                intent = new Intent(HomeActivity.this, AudioRecordingActivity.class).putExtra("headerTitle",headerTitle);
                startActivity(intent);


        }

        @JavascriptInterface
        public void openVideoRecorder(String headerTitle) {


                intent = new Intent(HomeActivity.this, VideoRecorderActivity.class).putExtra("headerTitle",headerTitle);
                startActivity(intent);
        }

        @JavascriptInterface
        public void openPedometer(String headerTitle) {
                intent = new Intent(HomeActivity.this, PedometerActivity.class).putExtra("headerTitle",headerTitle);
                startActivity(intent);

        }

        @JavascriptInterface
        public void openTorch(String headerTitle) {
                intent = new Intent(HomeActivity.this, TorchActivity.class).putExtra("headerTitle",headerTitle);
                startActivity(intent);

        }

        /**
         * Offers camera, gallery or cancel, and starts the chosen activity for a result with the
         * page-supplied request_code. Only a request_code of 111, IMAGE_EDITOR_REQUEST_CODE, leads
         * onActivityResult into the image editor. selected_image_option tells onActivityResult
         * whether the image is the prepared camera URI (1) or the gallery result (2).
         */
        @JavascriptInterface
        public void openImageSelectorDialog(final int request_code) {

                    // Reset first, so a dismissed dialog leaves no stale choice from an earlier
                    // call.
                    selected_image_option = 0;

                    final CharSequence[] items = {"Take Photo", "Select from Gallery", "Cancel"};

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this,R.style.AppCompactDial);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Photo")) {

                                // Inserting a MediaStore row gives the camera a content URI to
                                // write into. The row's title is temp.jpg.
                                String fileName = "temp.jpg";
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, fileName);
                                captured_image_uri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, captured_image_uri);
                                selected_image_option = 1;
                                startActivityForResult(intent, request_code);

                            } else if (items[item].equals("Select from Gallery")) {

                                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(galleryIntent, request_code);
                                // Setting the option after the launch still works, because the
                                // result arrives only after this click handler returns.
                                selected_image_option = 2;

                            } else if (items[item].equals("Cancel")) {
                                selected_image_option = 0;
                                dialog.cancel();
                            }
                        }
                    });
                    builder.show();

        }


        /**
         * Composes an e-mail through a mailto: SENDTO intent. It starts only when some app can
         * handle the intent, so with no mail app the call does nothing.
         */
        @JavascriptInterface
        public void sendMail(String mailId, String subject, String message) {

                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
        }


        /**
         * ACTION_CALL dials at once and needs the call-phone permission. A refused or failing
         * start is caught and shown as a generic alert. Runs on the UI thread.
         */
        @JavascriptInterface
        public void call(final String number) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                        }catch (Exception e){StaticData.showAlertDialog(HomeActivity.this,null,"Some Internal error",null);}
                }
            });
        }

        /**
         * When the calling app's package is not installed, shows a hint and opens its store page.
         * Otherwise it starts that app's main activity directly, in a new task, with a call URI
         * for skypeId.
         */
        @JavascriptInterface
        public void callSkype(String skypeId) {


            boolean isAppInstalled = appInstalledOrNot("com.skype.raider");
            if(!isAppInstalled)
            {
                StaticData.showLongToast(context, "Please install skype app first.");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.skype.raider"));
                startActivity(intent);
            }
            else {
                Uri skypeUri = Uri.parse("skype:"+skypeId+"?call");
                intent = new Intent( Intent.ACTION_VIEW, skypeUri );
                intent.setComponent( new ComponentName( "com.skype.raider", "com.skype.raider.Main" ) );
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( intent );
            }
        }

        @JavascriptInterface
        public void openChat(String value,String username) {

            if(value.contains("skype")){

                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.skype.raider");
                if (LaunchIntent != null)
                {
                    Log.e("username", username);
                    Intent sky = new Intent(Intent.ACTION_VIEW);
                    sky.setData(Uri.parse("skype:" + username));
                    startActivity(sky);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=com.skype.raider"));
                    startActivity(i);
                }
            }
            if(value.contains("linechat"))
            {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
                if (LaunchIntent != null)
                {
                    startActivity(LaunchIntent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=jp.naver.line.android"));
                    startActivity(i);
                }
            }
            if(value.contains("whatsapp"))
            {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (LaunchIntent != null)
                {
                    startActivity(LaunchIntent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=com.whatsapp"));
                    startActivity(i);
                }
            }
            if(value.contains("wechat"))
            {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (LaunchIntent != null)
                {
                    startActivity(LaunchIntent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=com.tencent.mm"));
                    startActivity(i);
                }
            }

            if(value.contains("snapchat"))
            {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.snapchat.android");
                if (LaunchIntent != null)
                {
                    startActivity(LaunchIntent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=com.snapchat.android"));
                    startActivity(i);
                }
            }

            if(value.contains("line"))
            {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
                if (LaunchIntent != null)
                {
                    startActivity(LaunchIntent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse( "market://details?id=jp.naver.line.android"));
                    startActivity(i);
                }
            }
        }

        /**
         * Shows a Google Maps search for subText at zoom 16 in WebviewActivity. subText goes into
         * the query as given, without encoding.
         */
        @JavascriptInterface
        public void openMapView(String subText,String type)
        {
           Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", "http://maps.google.com/maps?q=" + subText + "&t=m&z=16");
            intent.putExtra("headerData", type);
                startActivity(intent);
        }

        /**
         * Builds a geo: URI at the given coordinates with zoom 10 and subText as the query,
         * restricted to the Google Maps app. Nothing opens when that app is missing. A non-numeric
         * lat or lon throws NumberFormatException back to the bridge.
         */
        @JavascriptInterface
        public void openMapViewGoogle( String subText,String lat,String lon,String type) {

            double latitudeValue=Double.valueOf(lat);
            double longitudeValue=Double.valueOf(lon);

            String geoUri = "geo:" + latitudeValue + "," + longitudeValue + "?z=10&q="+subText;
            Uri gmmIntentUri = Uri.parse(geoUri);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }


        }


        @JavascriptInterface
        public void openDeepLink(String deepLinkUrl) {

            String[] deepLinkURLPKGName = deepLinkUrl.split("id=");
            String dpUrl = "";
            if (deepLinkURLPKGName.length > 1 && deepLinkURLPKGName[1].contains("&")) {
                dpUrl = deepLinkURLPKGName[1].split("&")[0];
            } else if (deepLinkURLPKGName.length > 1) {
                dpUrl = deepLinkURLPKGName[1];
            }

            System.out.println("deeplink url===" + deepLinkUrl);

            try {
                boolean isAppInstalled = appInstalledOrNot(dpUrl);
                if (!isAppInstalled) {
                    Uri uri = Uri.parse(deepLinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } else {
                    Intent intentValue = getPackageManager().getLaunchIntentForPackage(dpUrl);
                        startActivity(intentValue);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Shares text as plain text through ACTION_SEND, without a chooser.
         */
        @JavascriptInterface
        public void shareText(String text) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
        }

        /**
         * Shares the app's Google Play listing, built from the package name, through a chooser
         * titled Share via.
         */
        @JavascriptInterface
        public void shareApp() {
            final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " (Open it in Google Play Store to Download the Application)");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

        /**
         * Opens the app's Google Play page in whatever handles the https link.
         */
        @JavascriptInterface
        public void rateApp() {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            startActivity(browserIntent);
        }

        /**
         * Writes a base64 data URI to a new file in the app's storage directory and shares the
         * file as an image. The extension is the text between the first slash and ;base64, so
         * data:image/png;base64,... saves as <millis>_Image.png. The payload starts 8 characters
         * after the index of ;base64, which is the length of that marker.
         */
        @JavascriptInterface
        public void shareEncodedImage(String imageData) {
            File mediaStorageDir = StaticData.getStorageDirectory(context);
            if (imageData != null) {
                FileOutputStream fos = null;
                try {
                    // imageData is a data URI: "data:image/<ext>;base64,<payload>"
                    String imgExtension = imageData.substring(imageData.indexOf("/") + 1, imageData.indexOf(";base64"));
                    String base64String = imageData.substring(imageData.indexOf(";base64,") + 8);
                    File mediaFile = new File(mediaStorageDir, System.currentTimeMillis() + "_Image." + imgExtension);

                    fos = new FileOutputStream(mediaFile);

                    try {
                        // Base64.DEFAULT accepts line breaks in the payload. A decoding error
                        // lands in the inner catch after the empty file has already been created,
                        // and nothing is shared.
                        byte[] data = Base64.decode(base64String, Base64.DEFAULT);
                        fos.write(data);
                        fos.flush();
                        fos.close();

                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
                        intent.setType("image/*");
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * The page calls this when it is ready. Configuration is reloaded before anything that
         * needs it: loadUpdatedAppJson sets baseUrl and appId for the push registration in
         * GetRegGCM, and initManifestFile refreshes StaticData.jsonObject. Only then do ads and
         * beacons start.
         */
        @JavascriptInterface
        public void stopSplash() {
            SplashActivity.timer_count = 2;


            loadUpdatedAppJson();

            GetRegGCM();


            initManifestFile();

            ShowHomePageAds();

            holdBeaconData();
        }

        @JavascriptInterface
        public void playLiveSteamVideo(String mvideoUrl,String mvideoJsonData,String mindexOfVideo,String pageTitle,String openInNativeBrowser
        ,String enableShare,String enableCastscreen,String enableAutoPlay){


            // Fields are joined with ###, so printAllPramasOfMethod prints each on its own line.
            printAllPramasOfMethod("Method Name : playLiveSteamVideo \n" +
                    "mvideoJsonData=" + mvideoJsonData + "###mindexOfVideo=" + mindexOfVideo +
                    "###pageTitle=" + pageTitle + "###openInNativeBrowser=" + openInNativeBrowser +
                    "###enableShare=" + enableShare + "###enableCastscreen=" + enableCastscreen
                    + "###enableAutoPlay=" + enableAutoPlay);

            if (openInNativeBrowser.equalsIgnoreCase("0")) {
                startActivity(new Intent(HomeActivity.this, VideoPlayerActivty.class).putExtra("videoJsonData", mvideoJsonData).putExtra("videoIndexData", mindexOfVideo).putExtra("videopageTitle", pageTitle).putExtra("videoopenInNativeBrowser", openInNativeBrowser).putExtra("videoenableShare", enableShare).putExtra("videoenableCastscreen", enableCastscreen).putExtra("videoenableAutoPlay", enableAutoPlay));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(mvideoUrl);
                intent.setDataAndType(data, "video/*");
                startActivity(intent);
            }






        }
        /**
         * Uses the same switch as playLiveSteamVideo, but the in-app branch plays only mvideoUrl
         * in VideoViewPlayerActivity.
         */
        @JavascriptInterface
        public void playDefaultVideo(String mvideoUrl,String mvideoJsonData,String mindexOfVideo,String pageTitle,String openInNativeBrowser
                ,String enableShare,String enableCastscreen,String enableAutoPlay)
        {
            printAllPramasOfMethod("Method Name : playLiveSteamVideo \n" +
                    "mvideoJsonData=" + mvideoJsonData + "###mindexOfVideo=" + mindexOfVideo +
                    "###pageTitle=" + pageTitle + "###openInNativeBrowser=" + openInNativeBrowser +
                    "###enableShare=" + enableShare + "###enableCastscreen=" + enableCastscreen
                    + "###enableAutoPlay=" + enableAutoPlay);

            if (openInNativeBrowser.equalsIgnoreCase("0")) {
                startActivity(new Intent(HomeActivity.this, VideoViewPlayerActivity.class).putExtra("videoURL", mvideoUrl).putExtra("videopageTitle", pageTitle).putExtra("videoenableShare", enableShare).putExtra("videoenableAutoPlay", enableAutoPlay));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(mvideoUrl);
                intent.setDataAndType(data, "video/*");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void playYoutubeWatch(String myoutubeWatchUrl,String jsonDataOfVideo,String menableAutoPlay,String headerTitle)
        {
            System.out.println("youtube url=="+myoutubeWatchUrl);
            System.out.println("jsonDataOfVideo:jsonDataOfVideo:"+jsonDataOfVideo);


            // Reduce a full YouTube URL to its 11-character video id
            if(myoutubeWatchUrl.contains("http"))
            {
                // Reduces a watch link with v=, a youtu.be/ short link, or a v/, e/ or embed path
                // to the 11 characters that follow. A URL that does not match passes on unchanged,
                // and a value without http is treated as an id already.
                Pattern pattern = Pattern.compile("(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(myoutubeWatchUrl);
                if (matcher.find())
                {
                    myoutubeWatchUrl = matcher.group(1);
                }
            }

            startActivity(new Intent(HomeActivity.this, YouTubeActivity.class)
                            .putExtra("myoutubeWatchUrl",myoutubeWatchUrl)
                            .putExtra("jsonDataOfVideo",jsonDataOfVideo)
                            .putExtra("videoenableAutoPlay",menableAutoPlay)
                            .putExtra("headerTitle",headerTitle)
            );
        }


        @JavascriptInterface
        public void startLocationChat(String applicationId,String authKey,String secretKey) {

        }


        /**
         * Returns the StaticData connectivity check unchanged.
         */
        @JavascriptInterface
        public boolean checkNetworkAvailability() {

            if (StaticData.isConnectingToInternet(context)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Converts an XML string to JSON text with org.json's XML.toJSONObject. Parse errors
         * return an empty string.
         */
        @JavascriptInterface
        public String convertXMLToJson(String xmlData) {
            String  jsonObj = "";
            try {
                JSONObject xmlJSONObjData = XML.toJSONObject(xmlData);
                System.out.println("json data after parsing" + xmlJSONObjData);
                jsonObj = String.valueOf(xmlJSONObjData);
            } catch (Exception e) {
            }
            return jsonObj;
        }


        /**
         * Opens RadioPlayerActivity with the stream URL plus a trailing comma as songArray, so a
         * URL u arrives as "u,". The image, page, channel, auto-play and album settings pass
         * through.
         */
        @JavascriptInterface
        public void playRadioStream(@NotNull String streamUrl,String playerBGImage,String disableAutoalbumCheck,String radioPlsType,String channelName,String enableAutoPlay,String pageName)
        {
            printAllPramasOfMethod("Method Name : playRadioStream \n" +
                    "streamUrl=" + streamUrl + "###playerBGImage=" + playerBGImage +
                    "###disableAutoalbumCheck=" + disableAutoalbumCheck + "###radioPlsType=" + radioPlsType +
                    "###channelName=" + channelName + "###enableAutoPlay=" + enableAutoPlay);

            intent = new Intent(HomeActivity.this, RadioPlayerActivity.class).putExtra("songArray", streamUrl + ",").putExtra("enableAutoPlay", enableAutoPlay).putExtra("imageurl", playerBGImage).putExtra("pageName", pageName).putExtra("channelName", channelName).putExtra("autoUpdateAlbumCheck", disableAutoalbumCheck);
            startActivity(intent);
        }


        /**
         * Passes the JSON track list and display settings to AudioPlayerActivity. With CLEAR_TOP,
         * an instance already in the task is brought forward and the activities above it are
         * closed.
         */
        @JavascriptInterface
        public void playAudioUrls(String jsonString, String audioType, String defaultImageUrl, String channelName, String enableautoplay,String headerTitle)
        {
            printAllPramasOfMethod("Method Name : playAudioUrls \n" +
                    "streamUrls=" + jsonString + "###audioType=" + audioType +
                    "###defaultImageUrl=" + defaultImageUrl + "###channelName=" + channelName +
                    "###channelName=" + channelName + "###enableautoplay=" + enableautoplay);

            intent = new Intent(HomeActivity.this, AudioPlayerActivity.class);
            intent.putExtra("songArray", jsonString);
            intent.putExtra("type", audioType);
            intent.putExtra("pageName",headerTitle );
            intent.putExtra("imageurl", defaultImageUrl);
            intent.putExtra("enableAutoPlay", enableautoplay);
            intent.putExtra("channalName", channelName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        



        /**
         * Reads the stream's duration in milliseconds with the Vitamio metadata retriever, then
         * writes each non-zero part followed by a colon and ends with ######. For 3,725,000 ms,
         * 3725 s gives 1 hour, (3725-3600)/60 = 2 minutes and 5 seconds, so "1:2:5:######". A zero
         * part is skipped, so 3,605 s gives "1:5:######". A missing duration or any other failure
         * returns "".
         */
        @JavascriptInterface
        public String getStreamFrameLength(String streamUrl) {
            String returnLength = "";
            System.out.println("streamUrl ==" + streamUrl);
            try {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever(HomeActivity.this);
                retriever.setDataSource(HomeActivity.this, Uri.parse(streamUrl));
                String time = retriever.extractMetadata("duration");
                retriever.release();
                Long timeInMillisec = Long.parseLong(time);
                long duration = timeInMillisec / 1000;
                long hours = duration / 3600;
                long minutes = (duration - hours * 3600) / 60;
                long seconds = duration - (hours * 3600 + minutes * 60);
                if (hours > 0) {
                    returnLength += "" + hours + ":";
                }
                if (minutes > 0) {
                    returnLength += "" + minutes + ":";
                }
                if (seconds > 0) {
                    returnLength += "" + seconds + ":";
                }
                returnLength += "######";

            } catch (Exception e) {
                e.getMessage();
            }
            return returnLength;
        }


        

        /**
         * Opens the image gallery at clickedPosition with the image URL list. The like, comment,
         * text, share and title data pass through unchanged.
         */
        @JavascriptInterface
        public void openImageGallary(String imageUrls, String clickedPosition, String picsLike, String picsComment, String picsText, String photoShareCheck, String picsTitle) {
            System.out.println("audio playing");

            intent = new Intent(HomeActivity.this, ImageGalleryActivity.class);
            intent.putExtra("position", clickedPosition);
            intent.putExtra("bigImageUrls", imageUrls);
            intent.putExtra("pictext",  picsText);
            intent.putExtra("piclikes", picsLike);
            intent.putExtra("piccomments",  picsComment);
            intent.putExtra("photoShare", photoShareCheck);
            intent.putExtra("picsTitle",  picsTitle);
            startActivity(intent);
        }


        /**
         * Drive or Docs links open in whatever handles the URL, with a toast if nothing does. For
         * other links, "YES" in any case opens an external PDF viewer, and any other value opens
         * the in-app PDFViewActivity.
         */
        @JavascriptInterface
        public void openPdfFile(String pdfUrls, String checkForOpenInNativeBrowser,String pagetitle) {

            System.out.println("pdf loading");

            if(pdfUrls.contains("drive.google.com")||pdfUrls.contains("docs.google.com")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pdfUrls));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(HomeActivity.this, "Unable to Open pdf from drive", Toast.LENGTH_SHORT).show();
                    }

            }
            else {



                if (checkForOpenInNativeBrowser.equalsIgnoreCase("YES")) {

                    File f = new File(pdfUrls);
                    Uri path = Uri.fromFile(f);
                    if (pdfUrls.contains("http://")) {
                        path = Uri.parse(pdfUrls);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Second attempt: it starts only when queryIntentActivities finds a
                        // handler; otherwise a toast shows the exception text.
                        Intent intents = new Intent(Intent.ACTION_VIEW, path);
                        intents.setType("application/pdf");
                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> activities = pm.queryIntentActivities(intents, 0);
                        if (activities.size() > 0) {
                            startActivity(intents);
                        } else {
                            Toast.makeText(HomeActivity.this, "No Application Available to View PDF  " + e, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    intent = new Intent(HomeActivity.this, PDFViewActivity.class);
                    intent.putExtra("checkForOpenInNativeBrowser", checkForOpenInNativeBrowser);
                    intent.putExtra("pdfUrls", pdfUrls);
                    intent.putExtra("pagetitle", pagetitle);
                    startActivity(intent);
                }

            }

        }


        /**
         * Opens EPUBViewActivity on the given URL with fixed reader settings: empty title and
         * author, start position 0.0, theme 0, single page, and no right-to-left or vertical
         * writing.
         */
        @JavascriptInterface
        public void openEpubFile(String epubUrls) {
            System.out.println("epub loading");
            Intent i = new Intent(HomeActivity.this, EPUBViewActivity.class);

            i.putExtra("BOOKCODE", 1);
            i.putExtra("TITLE", "");
            i.putExtra("AUTHOR", "");
            i.putExtra("URL",epubUrls);
            i.putExtra("POSITION", 0.0);

            i.putExtra("THEMEINDEX", 0);
            i.putExtra("DOUBLEPAGED", false);
            i.putExtra("transitionType", 2);
            i.putExtra("GLOBALPAGINATION", false);
            i.putExtra("RTL", false);
            i.putExtra("VERTICALWRITING", false);
            i.putExtra("SPREAD", 0);
            i.putExtra("ORIENTATION", 0);

            startActivity(i);

        }


        /**
         * Opens a site either in the system browser, when nativeOsBrowser is "true", or in
         * WebsiteViewActivity, with navigation controls when inAppNavigation is "true". When AdMob
         * is the provider and an interstitial is ready, the opening moves into the ad's completion
         * listener. In every other case the site opens at once.
         */
        @JavascriptInterface
        public void openWebSiteView(final String url, final String inAppNavigation, final String websiteAuthCheckCheck, final String nativeOsBrowser, final String webPageName) {

            if (AdvtStatus==Ads_req_type.ADMOB)
            {
                if (Admob.isInterestialReady)
                {
                    // Show the interstitial first; the page opens once the ad reports back
                    displayMobileAds();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            OntaskCompleted intface = new OntaskCompleted() {

                                @Override
                                public void SyntaskResult(String asynresult) {
                                    if(nativeOsBrowser!=null && (nativeOsBrowser.equalsIgnoreCase("true"))) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    }
                                    else {
                                        Intent intent = new Intent(HomeActivity.this, WebsiteViewActivity.class);
                                        if (inAppNavigation != null && inAppNavigation.equalsIgnoreCase("true")) {
                                            intent.putExtra("isShowNaviagtion", true);
                                        } else {
                                            intent.putExtra("isShowNaviagtion", false);
                                        }
                                        intent.putExtra("url", url);
                                        intent.putExtra("headerName", webPageName);
                                        startActivity(intent);
                                    }

                                }
                            };
                            // The listener is set before ShowInterstitialAdmob2 is called, within
                            // the same UI-thread task.
                            admob.Listener = intface;
                            admob.ShowInterstitialAdmob2();
                        }
                    });

                }
                else
                {
                    if(nativeOsBrowser!=null && (nativeOsBrowser.equalsIgnoreCase("true"))) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                    else {
                        Intent intent = new Intent(HomeActivity.this, WebsiteViewActivity.class);
                        if (inAppNavigation != null && inAppNavigation.equalsIgnoreCase("true")) {
                            intent.putExtra("isShowNaviagtion", true);
                        } else {
                            intent.putExtra("isShowNaviagtion", false);
                        }
                        intent.putExtra("url", url);
                        intent.putExtra("headerName", webPageName);
                        startActivity(intent);
                    }
                }
            }

            else
            {

                if(nativeOsBrowser!=null && (nativeOsBrowser.equalsIgnoreCase("true"))) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            else {
                    intent = new Intent(HomeActivity.this, WebsiteViewActivity.class);
                    if (inAppNavigation != null && inAppNavigation.equalsIgnoreCase("true")) {
                        intent.putExtra("isShowNaviagtion", true);
                    } else {
                        intent.putExtra("isShowNaviagtion", false);
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("headerName", webPageName);
                    startActivity(intent);
                }
            }
        }


        /**
         * Shows a 360-degree image page in WebsiteViewActivity without navigation and with
         * shareUrlCheck set to On.
         */
        @JavascriptInterface
        public void open360ImageView(String url, String webPageName) {
            Intent intent = new Intent(HomeActivity.this, WebsiteViewActivity.class);
            intent.putExtra("isShowNaviagtion", false);
            intent.putExtra("url", url);
            intent.putExtra("headerName", webPageName);
            intent.putExtra("shareUrlCheck", "On");
            startActivity(intent);
        }

        /**
         * Returns the header background data that AppHeaderBG computed from the manifest.
         */
        @JavascriptInterface
        public String getHeaderBGImg() {
            return AppHeaderBG.strJsonBgHeader;
        }

        /**
         * Prints each ###-separated segment on its own line. The bridge methods use it to log
         * their arguments.
         */
        @JavascriptInterface
        public void printAllPramasOfMethod(String dataTobePrinted) {
            String[] dataArray = dataTobePrinted.split("###");
            for (int i=0; i<dataArray.length;i++)
            {
                System.out.println(dataArray[i]);
            }
        }



        /**
         * Submits a directory listing. It copies the form fields into request parameters under the
         * server's names and uploads them, with the images in imageCommaSeparatePath, to baseUrl
         * plus /directory/save-mobile-listing. listId, latitude and longitude become "" when null,
         * the text null in any case, or empty. The page hears back through successFormSubmitDir or
         * errorFormSubmitDir("Fail").
         */
        @JavascriptInterface
        public void uploadMultipleFilesDirectory(String dirCatId, String headingData, String summaryData, String bodyData,
                                                 String emailLabelSend, String emailData, String urlLabelData, String urlData,
                                                 String callLabelData, String callData, String addressLabelData, String addressData,
                                                 String opentableLabelData, String opentableData, String videoData, String soundrssData,
                                                 String rssradioData, String customlistData, String customTrackNameData,
                                                 String customTrackDescriptionData, String mapInApp, String applicationID,
                                                 String AppName, String owneremail, String ownerName, String userEmail, String userName,
                                                 String serviceHeaderName, String bodyImageFinalArray, String resellerId,
                                                 String listId1,String imageCommaSeparatePath,String lat,String longi,String dirDocLinks) {


            System.out.println("dirDocLinks dirDocLinks:"+dirDocLinks);

            String apiUrl = baseUrl + "/directory/save-mobile-listing";
            Map<String, String> params = new HashMap<>();
            params.put("catId", dirCatId);
            params.put("heading", headingData);
            params.put("summary", summaryData);


            params.put("body", bodyData);

            params.put("emailLabel", emailLabelSend);
            params.put("email", emailData);
            params.put("urlLabel", urlLabelData);
            params.put("url", urlData);
            params.put("callLabel", callLabelData);
            params.put("call", callData);
            params.put("addressLabel", addressLabelData);
            params.put("address", addressData);
            params.put("openTableLabel", opentableLabelData);
            params.put("openTableUrl", opentableData);
            params.put("youtubeUrl", videoData);
            params.put("rssFeedUrl", soundrssData);
            params.put("radioPlsUrl", rssradioData);
            params.put("customTrackUrl", customlistData);
            params.put("customTrackName", customTrackNameData);
            params.put("customTrackDescription", customTrackDescriptionData);
            params.put("mapInApp", mapInApp);
            params.put("applicationID", applicationID);
            params.put("appName", AppName);
            params.put("appOwnerEmail", owneremail);
            params.put("appOwnerName", ownerName);
            params.put("userEmail", userEmail);
            params.put("appUserName", userName);
            params.put("dirName", serviceHeaderName);
            params.put("bodyImage", bodyImageFinalArray);
            params.put("resellerId", resellerId);
            if (listId1 == null) {
                listId1 = "";
            } 
            else if (listId1.equalsIgnoreCase("null")) {
                listId1 = "";
            }
            else if (listId1.length() == 0){
                listId1 = "";
            }
            params.put("listId", listId1);


            if (lat == null) {
                lat = "";
            }
            else if (lat.equalsIgnoreCase("null")) {
                lat = "";
            }
            else if (lat.length() == 0){
                lat = "";
            }
            params.put("latitude", lat);




            if (longi == null) {
                longi = "";
            }
            else if (longi.equalsIgnoreCase("null")) {
                longi = "";
            }
            else if (longi.length() == 0){
                longi = "";
            }
            params.put("longitude", longi);



            // Only null is normalised here; the text null is sent as it is.
            if (dirDocLinks == null) {
                dirDocLinks = "";

            }
            params.put("dirDocLinks", dirDocLinks);






            DALRemote.uploadFileOnServer(apiUrl, HomeActivity.this, params, imageCommaSeparatePath, false, new AppypieCallback<String>() {
                @Override
                public void success(String data) {
                    cordovaWebView.loadUrl("javascript:successFormSubmitDir();");
                }

                @Override
                public void failure(String data) {
                    cordovaWebView.loadUrl("javascript:errorFormSubmitDir(\"Fail\");");
                }

            });


        }

        @JavascriptInterface
        public void exitApp() {
            // First call shows a hint; a second call within two seconds exits the app
            Runnable runnEx = new Runnable() {
                @Override
                public void run() {

                    exitNum = 0;
                }
            };
            // Reached on the recursive call. After the second call, exitNum is 2, so this branch
            // blanks the page, drops the static web view and ends the process with System.exit(0).
            if (exitNum >= 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cordovaWebView.loadUrl("");
                            cordovaWebView = null;
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                exitNum++;
                if (exitNum == 1) {
                    StaticData.showShortToast(HomeActivity.this, "Press again to exit.");
                    // The delayed reset to 0 closes the window, so a second call more than 2000 ms
                    // later starts over at 1.
                    new Handler().postDelayed(runnEx, 2000);
                } else if (exitNum == 2) {
                    exitApp();
                }
            }
        }

        /**
         * Opens DirectoryMapMarkerActivity with the page's data under urlData.
         */
        @JavascriptInterface
        public void showServicePageMapNew(String sharetext) {
            Intent intent = new Intent(HomeActivity.this, DirectoryMapMarkerActivity.class);
            intent.putExtra("urlData", sharetext);
            startActivity(intent);
        }


        /**
         * Stores the back-button flag that onBackPressed reads. "1" disables back, and any other
         * value enables it.
         */
        @JavascriptInterface
        public void disabledeviceback(String val) {

            System.out.print("checkdevicebackclick  "+val);

            checkdevicebackclick=val;

            System.out.print("checkdevicebackclick  "+checkdevicebackclick);

        }





        /**
         * Starts an in-app purchase or subscription on the UI thread. It creates a new
         * BillingProcessor with publicKey, consumes the product id, and 300 ms later starts the
         * purchase or subscription flow. paymentId and signupPaymentCheck are set here so
         * onProductPurchased and onBillingError can report on the right product.
         */
        @JavascriptInterface
        public void paymentViaGoogleIAP(final String productId, final String publicKey,final String paymentType)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signupPaymentCheck = "true";
                    bp = new BillingProcessor(HomeActivity.this, publicKey, HomeActivity.this);
                Handler handler = new Handler();
                    bp.consumePurchase(productId);
                paymentId = productId;
                    handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A paymentType of "subscription", in any case, starts a
                                // subscription; anything else starts a one-time purchase.
                                if(paymentType.equalsIgnoreCase("subscription")) {
                                    bp.subscribe(HomeActivity.this, productId);
                                }
                                else{
                                    bp.purchase(HomeActivity.this, productId);
                                }
                        }

                        }, 300);
                    }
            });

        }

        /**
         * Returns the language code of the device's default locale, such as en.
         */
        @JavascriptInterface
        public String getDefaultLanguage(){
            return Locale.getDefault().getLanguage();
    
        }


        /**
         * Starts the Facebook login with the public_profile and email read permissions. Results
         * return through onActivityResult to callbackManager. If Facebook was never set up, or was
         * disconnected, it is initialised first.
         */
        @JavascriptInterface
        public void loginWithFacebook(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackManager == null) {
                        facebookInitialization();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(HomeActivity.this, Arrays.asList("public_profile", "email"));
                }
            });
        }

        /**
         * Passes the payment data to AppypiePayUActivity. The appId and baseUrl parameters shadow
         * the fields of the same names, so the page's values are sent, not the manifest's.
         */
        @JavascriptInterface
        public void openPayuView(String amount,String orderid,String appId,String firstName,String lastName,String email,String mobile,String key,String salt,String baseUrl,String pageType,String pageTitle){
            Intent i=new Intent(HomeActivity.this, AppypiePayUActivity.class);
            i.putExtra("amount",amount);
            i.putExtra("orderid",orderid);
            i.putExtra("appId",appId);
            i.putExtra("firstName",firstName);
            i.putExtra("lastName",lastName);
            i.putExtra("email",email);
            i.putExtra("mobile",mobile);
            i.putExtra("key",key);
            i.putExtra("salt",salt);
            i.putExtra("baseUrl", baseUrl);
            i.putExtra("pageType", pageType);
            i.putExtra("pageTitle", pageTitle);
            startActivity(i);
        }

        /**
         * Opens PaypalActivity with the HTML from the page and the manifest's baseUrl under the
         * key bashUrl.
         */
        @JavascriptInterface
        public void openPaypal(String htmlData,String pageType,String pageTitle)
        {
            intent = new Intent(HomeActivity.this, PaypalActivity.class);
            intent.putExtra("htmldata",htmlData);
            intent.putExtra("bashUrl",baseUrl);
            intent.putExtra("pageType",pageType);
            intent.putExtra("pageTitle",pageTitle);
            startActivity(intent);
        }

        /**
         * Opens the barcode scanner with the loyalty request code. An empty header falls back to
         * the app name.
         */
        @JavascriptInterface
        public void validateLoyaltyViaScanner(String RequestCode,String headerTitle) {



                if(headerTitle.equalsIgnoreCase("")) {
                    headerTitle = getResources().getString(R.string.app_name);
                }

                intent = new Intent(HomeActivity.this, BarcodeScannerActivity.class);
                intent.putExtra("RequestCode", RequestCode);
                intent.putExtra("headerTitle", headerTitle);
                startActivity(intent);
        }

        /**
         * Returns the device token held in the preferences wrapper.
         */
        @JavascriptInterface
        public String getDeviceToken(){
            return share.getDeviceToken();
        }

        /**
         * Shows ads for the current provider on the UI thread. For AdMob it needs the admob helper
         * from ShowHomePageAds: it shows the interstitial when an interstitial id exists, and the
         * banner when admob.isAdvtClosed is true or a banner id exists, since && binds tighter
         * than ||. Other providers get a new Appyjump ad in bottom_space tagged Other. Any
         * exception is dropped.
         */
        @JavascriptInterface
        public void displayMobileAds()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AdvtStatus!=Ads_req_type.NOADS) {
                            if (AdvtStatus==Ads_req_type.ADMOB) {
                               if(admob!=null){
                                   if (ADMOB_AD_INTERSTITIAL!=null&&!ADMOB_AD_INTERSTITIAL.isEmpty())
                                   {
                                      admob.ShowInterstitialAdmob();
                                   }

                                   if (admob.isAdvtClosed||ADMOB_AD_BANNER_ID!=null&&!ADMOB_AD_BANNER_ID.isEmpty())
                                   {
                                       admob.ShowBannerAdmob(ADMOB_AD_BANNER_ID);
                                   }
                               }
                            }
                            else {
                                Log.i("Appyjump", "Display Mob AdvtStatus " + AdvtStatus);
                                new Appyjump(HomeActivity.this, AdvtStatus, "Other", (FrameLayout) findViewById(R.id.bottom_space)).Serve();
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            });
    
        }

        /**
         * Opens WebviewActivity with webData as its url extra. It uses the same extras as
         * openWebView but does not add the http prefix.
         */
        @JavascriptInterface
        public void  loadWebData(String webData,String headerData){
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", webData);
            intent.putExtra("headerData",headerData);
            startActivity(intent);
        }

        /**
         * Captures the window's root view from its drawing cache and saves it as a JPEG at quality
         * 100 in the external storage root. The file is named by the time in yyyy-MM-dd_hh-mm-ss
         * form, using a 12-hour clock, and is offered through a share chooser as a file URI. Any
         * failure is printed and nothing is shared.
         */
        @JavascriptInterface
        public void takeScreenShot() {

            final Date now = new Date();
            CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

            try {
                final String mPath = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";
                View v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                final File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.fromFile(imageFile);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        share.putExtra(Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens a saved image file in an image viewer through ACTION_VIEW.
         */
        private void openScreenshot(File imageFile) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(imageFile);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
        }

        /**
         * Validates the card first. A valid card is turned into a Stripe token with
         * stripe_client_id, and StripePaymentAsync is then run with the token id, secret key,
         * amount, currency, order, description and page type. A token error tells the page to hide
         * its indicator and alert. For an invalid card, the first failing check among number,
         * expiry and CVC is logged, and the page's Stripe callback gets null, chosen by pageType:
         * food, ecom or the form builder.
         */
        @JavascriptInterface public void goForCreditCardPayment(String cnumber, String ExpairyMonth, String ExpairyYear, String cvvCode, String cHolder, String totalAmount,String orderId,String stripe_client_id,final String stripe_secret_key,String cunrcy,String discriptionn,final String pageType)
        {

            // A non-numeric month or year string throws NumberFormatException before any
            // validation runs.
            Card card = new Card(cnumber,Integer.parseInt(ExpairyMonth),Integer.parseInt(ExpairyYear),cvvCode);
            card.setName(cHolder);
            boolean validation = card.validateCard();

            boolean isError=false;
            if (validation) {
                Stripe stripe = new Stripe();
                stripe.createToken(card, stripe_client_id,new TokenCallback() {
                    @Override
                    public void onSuccess(Token token) {
                        Log.i("Token sucess ", "token created");

						StripePaymentAsync paymentTask  = new StripePaymentAsync();
						paymentTask.execute(token.getId(),stripe_secret_key,totalAmount,cunrcy,orderId,discriptionn,pageType);

                    }
                    public void onError(Exception e) {
                        Log.i("stripeon native ", "Token error: " + e.toString());
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.alert('Enter valid card.');");
                            }
                        });
                    }
                });

            } else if (!card.validateNumber()) {
				isError=true;
				System.out.println("stripeon native:The card number that you entered is invalid");
            } else if (!card.validateExpiryDate()) {
				isError=true;
				System.out.println("stripeon native:The expiration date that you entered is invalid");
            } else if (!card.validateCVC()) {
				isError=true;
				System.out.println("stripeon native:The CVC code that you entered is invalid");
            } else {
				isError=true;
				System.out.println("stripeon native:The card details that you entered are invalid");
            }
			if(isError){
				if(pageType.equalsIgnoreCase("food")){
				 cordovaWebView.loadUrl("javascript:foodSubmitOrderByStripe(null);");
				}
				else if(pageType.equalsIgnoreCase("ecom")){
				 cordovaWebView.loadUrl("javascript:submitOrderByStripe(null);");
				}else{
					cordovaWebView.loadUrl("javascript:stripePaymentCallbackInFormbuilder(null);");
				}
			}
        }


        /**
         * Returns the current position as "latitude,longitude" and caches it in the fields, or
         * returns "" when the tracker has no position.
         */
        @JavascriptInterface
        public String getCurrentLocation() {
            GPSTracker gps;
            gps = new GPSTracker(getApplicationContext());

            if (gps.canGetLocation()) {
                latitude = gps.getLatitude() + "";
                longitude = gps.getLongitude() + "";
                Log.i("GeofenceService", "Lat " + latitude + " Long " + longitude);
                return latitude+","+longitude;
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public String getCurrentLocationFirstTime() {
            if (applatitude == null) {
                return cityNameforset;
            }

            System.out.println("===== applatitude in getCurrentLocation method " + applatitude);
            System.out.println("===== applongititude in getCurrentLocation method " + applongititude);
            // A non-null applatitude means getGPSLocation set both strings together.
            double dlat = Double.parseDouble(applatitude);
            double dlong = Double.parseDouble(applongititude);
            System.out.println("===== dlat in getCurrentLocation method " + dlat);
            System.out.println("===== dlong in getCurrentLocation method " + dlong);

            Geocoder geocoder = new Geocoder(HomeActivity.this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(dlat, dlong, 1);
                System.out.println("===== addresses in getCurrentLocation method " + addresses);
                String CityName = addresses.get(0).getAddressLine(2);
                System.out.println("===== CityName in getCurrentLocation method " + CityName);
                cityNameforset = CityName.split(",")[0];
                System.out.println("===== cityNameforset in getCurrentLocation method 1 " + cityNameforset);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return cityNameforset;
        }

        /**
         * Works like getCurrentLocation but returns the reverse order, "longitude,latitude", which
         * its caller must expect.
         */
        @JavascriptInterface
        public String getCurrentLocationDating() {
            GPSTracker gps;
            gps = new GPSTracker(getApplicationContext());

            if (gps.canGetLocation()) {
                latitude = gps.getLatitude() + "";
                longitude = gps.getLongitude() + "";
                Log.i("CurrentLatLng ", "Lat " + latitude + " Long " + longitude);
                return longitude+","+latitude;
            } else {
                return "";
            }
        }

        /**
         * Turns a URI string from the page into a file path. A file: URI keeps everything after
         * file:, so file:/sdcard/a.mp4 gives /sdcard/a.mp4. A content: URI goes to the DALRemote
         * video resolver for the API level. Anything else, or null, gives "".
         */
        @JavascriptInterface
        public String getRealPathURI(String uri)
        {
            String videoPath="";
            if(uri!=null){
                uri=uri.trim();
                if(uri.startsWith("file://")||uri.startsWith("file:/")){
                    videoPath=uri.substring("file:".length(), uri.length());
                }else if(uri.startsWith("content://")){
                    String manufacturer = android.os.Build.MANUFACTURER;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    {
                        videoPath = DALRemote.getRealPathFromURI_BelowAPI11ForVideo(context, Uri.parse(uri.trim()));
                    }
                    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        videoPath = DALRemote.getRealPathFromURI_API11to18ForVideo(context, Uri.parse(uri.trim()));
                    }
                    else
                    {
                        videoPath = DALRemote.getRealPathFromURI_API19ForVideo(context, Uri.parse(uri.trim()));
                    }
                }
            }
            return videoPath;
        }

        /**
         * Copies an image into the app's private files/files folder under a timestamp name, then
         * reports the new path to getImagesArrayUrl, or '' when nothing was written. When
         * fromaction contains file, imgurii is already a path; otherwise it is a content URI
         * resolved by getRealPathFromURI. Runs on the UI thread.
         */
        @JavascriptInterface
        public void saveImageToPath(String imgurii,final String fromaction)
        {
           runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String imguri;

                    System.out.println("saveImageToPath 0  " + imgurii);
                    if(fromaction.contains("file")) {
                        imguri=imgurii;
                    }
                    else{
                    Uri myUri= Uri.parse(imgurii);
                    imguri=getRealPathFromURI(myUri);

                    }
                    System.out.println("saveImageToPath 1   " + imgurii);
                    SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
                    String filenameimg = s.format(new Date());


                    File imageFileWithoutExtension = new File("/data/data/" + getPackageName() + "/files/files/", filenameimg );

                    Bitmap bm = BitmapFactory.decodeFile(imguri);
                    String fileName = imguri.substring(imguri.lastIndexOf('/') + 1, imguri.length());

                    // Choosing the extension: the substring call throws when the name has no dot,
                    // leaving the extension empty. Otherwise a name containing PNG, matched
                    // case-sensitively, gets .PNG and anything else gets .JPEG, so IMG_1.jpg and
                    // pic.png both save as JPEG.
                    String fileExtValue="";
                    try {
                        fileName.substring(0, fileName.lastIndexOf('.'));

                        if (fileName.contains("PNG")) {
                            fileExtValue = ".PNG";
                        } else {
                            fileExtValue = ".JPEG";
                        }
                    }catch (Exception e){e.printStackTrace();}

                    File imageFile;
                   imageFile = new File(new File(getFilesDir(), "files"), filenameimg+fileExtValue );
                   imageFile.getParentFile().mkdirs();


                    try {
                        OutputStream outStream = new FileOutputStream(imageFile);
                        if (fileName.contains("PNG")) {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        } else {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        }
                        outStream.flush();
                        outStream.close();
                        // Tells the media scanner about the new file; the callback only logs.
                        MediaScannerConnection.scanFile(HomeActivity.this.getApplicationContext(), new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("saveImageToPath path  " + path + " uri   " + uri.toString());
                            }
                        });
                    } catch (Exception e) {
                        // A failed decode or write removes the partial file, so the exists check
                        // below reports ''.
                        imageFile.delete();
                    }

                    if (imageFile.exists()) {

                        String imagePath = imageFile.toString();
                        System.out.println("saveImageToPath path   exists ");

                        cordovaWebView.loadUrl("javascript:getImagesArrayUrl('" + imagePath + "');");
                    }

                    else{
                        System.out.println("saveImageToPath path  not exists ");

                        cordovaWebView.loadUrl("javascript:getImagesArrayUrl('');");

                    }


                }
            });


        }

        /**
         * Posts a service request form, with the image in globalimageurl, to baseUrl plus
         * /directory/insert-list-form-bulder. It then calls sendSuccessServiceRequest with Success
         * or Fail.
         */
        @JavascriptInterface
        public void submitRequestFormCustomNativeCall(String applicationID, String ownerEmailId, String pageId, String categoryId,
                                                      String dirPageId, String name, String phone, String address, String budget, String requirement,
                                                      String globalFileName, String globalimageurl, String appName, String heading) {

            

            String apiUrl = baseUrl + "/directory/insert-list-form-bulder";
            Map<String, String> params = new HashMap<>();
            params.put("appId", applicationID);
            params.put("ownerEmailId", ownerEmailId);
            params.put("pageId", pageId);
            params.put("categoryId", categoryId);
            params.put("dirPageId", dirPageId);
            params.put("name", name);
            params.put("phone", phone);
            params.put("address", address);
            params.put("budget", budget);
            params.put("requirement", requirement);
            params.put("appName", appName);
            params.put("heading", heading);
            DALRemote.uploadFileOnServer(apiUrl, HomeActivity.this, params, globalimageurl, false, new AppypieCallback<String>() {
                @Override
                public void success(String data) {

                    cordovaWebView.loadUrl("javascript:sendSuccessServiceRequest(\"Success\");");

                }

                @Override
                public void failure(String data) {
                    cordovaWebView.loadUrl("javascript:sendSuccessServiceRequest(\"Fail\");");
                }

            });


        }

        /**
         * Uploads the profile name, e-mail and picture to AppuserRegister.php with actionType
         * updateProfile. It reports to a page callback chosen by isFrom: Directory, Hyperlocal,
         * foodordring, store and socialnetwork each have their own function, and anything else
         * goes to Appyscript.updateProfileInfo with the raw reply.
         */
        @JavascriptInterface
        public void updateDirProfile(String appId,String name,String email,String imagePicArray,final String isFrom) {

            printAllPramasOfMethod("Method Name=updateDirProfile \n" +
                    " appId=" + appId + "\n" +
                    " name=" + name + "\n" +
                    " email=" + email + "\n" +
                    "imagePics=" + imagePicArray + "\n" +
                    "isFrom=" + isFrom);

            String apiUrl = baseUrl + "/webservices/AppuserRegister.php";
            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("name", name);
            params.put("email", email);
            params.put("actionType", "updateProfile");

            DALRemote.uploadFileOnServer(apiUrl, HomeActivity.this, params, imagePicArray, true, new AppypieCallback<String>() {
                @Override
                public void success(final String data) {
                    Log.i("uploading success info", data);
                    // An empty reply counts as failure for the named sources. The default source
                    // receives the empty data instead.
                    if (data==null || data.isEmpty()) {
                        if (isFrom!=null&&isFrom.equalsIgnoreCase("Directory")) {
                            cordovaWebView.loadUrl("javascript:profileUpdateCallBack(\"Fail\");");
                        } else if (isFrom!=null&&isFrom.equalsIgnoreCase("Hyperlocal")) {
                            cordovaWebView.loadUrl("javascript:profileUpdateCallBackForHyper(\"Fail\");");
                        }
                        else if (isFrom!=null&&isFrom.equalsIgnoreCase("socialnetwork")) {
                            cordovaWebView.loadUrl("javascript:profileUpdateCallbackSocial('Fail');");
                        }
                        else {
                            cordovaWebView.loadUrl("javascript:Appyscript.updateProfileInfo('" + data + "');");
                        }
                    }
                    else {

                        try {
                            JSONObject object = new JSONObject(data);
                            // Success needs a status of success and a profileData object, whose
                            // name and image are passed on. Any other reply takes the failure
                            // calls, and parse errors send nothing.
                            if (object.has("status")&&object.getString("status").equalsIgnoreCase("success")&&object.has("profileData"))
                            {
                                JSONObject profileData = object.optJSONObject("profileData");
                                String nameResp = profileData.getString("name");
                                String imgurlResp = profileData.getString("image");

                                if (isFrom != null && isFrom.equalsIgnoreCase("Directory")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBack('success','" + nameResp + "','" + imgurlResp + "');");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("Hyperlocal")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForHyper('success','" + nameResp + "','" + imgurlResp + "');");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("foodordring")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForfoodordring('success','" + nameResp + "','" + imgurlResp + "');");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("store")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForstore('success','" + nameResp + "','" + imgurlResp + "');");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("socialnetwork")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallbackSocial('success','" + nameResp + "','" + imgurlResp + "');");
                                } else {
                                    cordovaWebView.loadUrl("javascript:Appyscript.updateProfileInfo('" + data + "');");
                                }
                            }
                            else {
                                if (isFrom != null && isFrom.equalsIgnoreCase("Directory")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBack(\"Fail\");");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("Hyperlocal")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForHyper(\"Fail\");");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("foodordring")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForfoodordring(\"Fail\");");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("store")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallBackForstore(\"Fail\");");
                                } else if (isFrom != null && isFrom.equalsIgnoreCase("socialnetwork")) {
                                    cordovaWebView.loadUrl("javascript:profileUpdateCallbackSocial('Fail');");
                                } else {
                                    cordovaWebView.loadUrl("javascript:Appyscript.updateProfileInfo('" + data + "');");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }



                    }


                }

                @Override
                public void failure(String data) {
                    // On a network failure only Directory, Hyperlocal and socialnetwork have their
                    // own calls; every other source, foodordring and store included, gets the
                    // generic alert.
                    Log.i("failure info", data);
                    if (isFrom!=null&&isFrom.equalsIgnoreCase("Directory")) {
                        cordovaWebView.loadUrl("javascript:profileUpdateCallBack(\"Fail\");");
                    } else if (isFrom!=null&&isFrom.equalsIgnoreCase("Hyperlocal")) {
                        cordovaWebView.loadUrl("javascript:profileUpdateCallBackForHyper(\"Fail\");");
                    } else if (isFrom!=null&&isFrom.equalsIgnoreCase("socialnetwork")) {
                        cordovaWebView.loadUrl("javascript:profileUpdateCallbackSocial('Fail');");
                    } else {
                        cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.alert('Profile updating failed.');");
                    }
                }

            });


        }

        /**
         * Posts a hyperlocal job, with its images, to baseUrl plus /hyperlocal/mobile-add-job-data
         * and reports through successFromPostJob('true' or 'false', msg).
         */
        @JavascriptInterface
        public void hyperLocalPostUpdateJob(String catId,String heading,String chargingCost,String amountCurrency,String workingHours,
                                            String summary,String youtubeUrl,String emailLabel,String email,String urlLabel,String url,
                                            String callLabel,String call,String addressLabel,String address,String latitude,String longitude,
                                            String launchMap,String appId,String userEmail,String appUserName,String listId,String bodyImage,
                                            String imagefinalArray) {
            

            String apiUrl = baseUrl + "/hyperlocal/mobile-add-job-data";
            Map<String, String> params = new HashMap<>();
            params.put("catId", catId);
            params.put("heading", heading);
            params.put("chargingCost", chargingCost);
            params.put("amountCurrency", amountCurrency);
            params.put("workingHours", workingHours);
            params.put("summary", summary);
            params.put("youtubeUrl", youtubeUrl);
            params.put("emailLabel", emailLabel);
            params.put("email", email);
            params.put("urlLabel", urlLabel);
            params.put("url", url);
            params.put("callLabel", callLabel);
            params.put("call", call);
            params.put("addressLabel", addressLabel);
            params.put("address", address);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("launchMap", launchMap);
            params.put("appId", appId);
            params.put("userEmail", userEmail);
            params.put("appUserName", appUserName);
            params.put("bodyImage", bodyImage);
            // listId, latitude and longitude are normalised as in uploadMultipleFilesDirectory.
            // The second put for latitude and longitude replaces the raw values stored above.
            if (listId == null) {
                listId = "";
            }else if (listId.equalsIgnoreCase("null")) {
                listId = "";
            }
            else if (listId.length() == 0){
                listId = "";
            }
            params.put("listId", listId);
            if (latitude == null) {
                latitude = "";
            }
            else if (latitude.equalsIgnoreCase("null")) {
                latitude = "";
            }
            else if (latitude.length() == 0){
                latitude = "";
            }
            params.put("latitude", latitude);
            if (longitude == null) {
                longitude = "";
            }
            else if (longitude.equalsIgnoreCase("null")) {
                longitude = "";
            }
            else if (longitude.length() == 0){
                longitude = "";
            }
            params.put("longitude", longitude);

            DALRemote.uploadFileOnServer(apiUrl, HomeActivity.this, params, imagefinalArray, false, new AppypieCallback<String>() {
                @Override
                public void success(final String data) {
                    // Reply handling: a status of "1" means success. A missing status counts as
                    // "0", and a missing msg becomes failure. If the body is not JSON, both stay
                    // "" and the page gets false with an empty message. A null or empty reply
                    // sends no callback.
                    if (data != null && !data.isEmpty()) {
                        String stats="";
                        String msg="";
                        try
                        {
                            JSONObject object=new JSONObject(data);

                            if(object.has("status")){
                                stats=object.getString("status");
                            }
                            else {
                                stats="0";
                            }

                            if(object.has("msg")){
                                msg=object.getString("msg");
                            }
                            else {
                                msg="failure";
                            }

                        }
                catch (Exception e)
                {
                    System.out.println("Exception e)::"+e );
                }

                        System.out.println("stataeds::"+stats );

                        if ("1".equals(stats)) {
                            System.out.println("status.equalsIgnoreCase::" );

                            cordovaWebView.loadUrl("javascript:successFromPostJob('true', '" + msg + "');");
                        } else {
                            cordovaWebView.loadUrl("javascript:successFromPostJob('false', '" + msg + "');");
                        }
                    }

                }

                @Override
                public void failure(String data) {
                    cordovaWebView.loadUrl("javascript:successFromPostJob('false', 'Oops! some problem on server');");
                }

            });

        }

        /**
         * On KitKat and later, it reads LOCATION_MODE; if that read fails, mode stays 0, which
         * equals LOCATION_MODE_OFF, so the result is false. Earlier versions count location as on
         * when any provider is allowed.
         */
        @JavascriptInterface
        public boolean isLocationEnabled(){

            boolean isLocationEnabled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int mode = 0;
                try {
                    mode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLocationEnabled = (mode != Settings.Secure.LOCATION_MODE_OFF);
            }

            else {
                String locationProviders = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                isLocationEnabled = !TextUtils.isEmpty(locationProviders);
            }

            return isLocationEnabled;
        }

        /**
         * Opens the system location settings screen from the UI thread.
         */
        @JavascriptInterface
        public void openLocationSetting(){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });

        }

        /**
         * Opens openTableData as the url of WebviewActivity, with header as headerData.
         */
        @JavascriptInterface
        public void  openTable( String openTableData,String header){
            intent = new Intent(HomeActivity.this, WebviewActivity.class);
            intent.putExtra("url", openTableData);
            intent.putExtra("headerData",header);
            startActivity(intent);
        }

        /**
         * Copies copyText to the clipboard with the label Copy coupon code. It uses the old text
         * clipboard below API 11 and ClipData from API 11 on.
         */
        @JavascriptInterface
        public void showDataCouponInNativePopup( String copyText){

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(copyText);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copy coupon code",copyText);
                clipboard.setPrimaryClip(clip);
            }

        }

        @JavascriptInterface
        public void startTaxiApp( String val) {
        TaxiActivity(val);
        }

        /**
         * Builds a File for imgname in the external storage root; the file need not exist.
         */
        @JavascriptInterface
        public File getFileForm( String imgname)
        {
            return new File(Environment.getExternalStorageDirectory() + File.separator + imgname);
        }

        /**
         * Uses the same API-level dispatch as the outer getRealPathFromURI, but takes the URI as a
         * string.
         */
        @JavascriptInterface
        public String getRealPathFromURIForm ( String contentUri)
        {
            String realpathy;
            Uri uri= Uri.parse(contentUri);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                realpathy= DALRemote.getRealPathFromURI_BelowAPI11(HomeActivity.this, uri);
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                realpathy= DALRemote.getRealPathFromURI_API11to18(HomeActivity.this, uri);
            else
                realpathy= DALRemote.getRealPathFromURI_API19(HomeActivity.this, uri);

            return realpathy;
        }

        /**
         * Sends a form-builder submission, with its image, to the apiUrl supplied by the page,
         * then calls uploadComplete or uploadFailed. Before the upload, timeStamp is saved under
         * timestamp in the TimeStamp preferences.
         */
        @JavascriptInterface
        public void uploadFormBuilderData(String apiUrl,String dirPageId,String hyperPageId,String appId,String pageIdentifie,String requestEmail,String requestId,String formData,String formLabel,String formFields,String submissionEmailSub,
                                          String name,String owneremail,String defLanguege,String appName,String mailHeadingText,String imgUpload,
                                          String timeStamp,String disigtalSign,String pageTypeForSave,String enableUserEmail)
        {

            System.out.println("FORM BUILDER : " + appId + "\n" + pageIdentifie + "\n" +
                    requestEmail + "\n" + requestId + "\n" + formData + "\n" + formLabel + "\n" + formFields + "\n" +
                    submissionEmailSub + "\n" + name + "\n" + owneremail + "\n" + defLanguege + "\n" + appName + "\n" + mailHeadingText + "\n"+imgUpload
            +"\n"+timeStamp);

                Log.e("upformBuilder","FORM BUILDER : Image Data size :"+imgUpload);
            SharedPreferences sharedPreference = getSharedPreferences("TimeStamp",MODE_PRIVATE);
            sharedPreference.edit().putString("timestamp",timeStamp).apply();

            Log.e("HomeActivity", "File Name : " + timeStamp);

            Map<String, String> params = new HashMap<>();

            try {
                // Text fields are re-read as ISO-8859-1 from their default-charset bytes, which on
                // Android are UTF-8, so each byte becomes one character; é, two bytes in UTF-8, is
                // sent as two characters. A null argument throws inside this block, leaving the
                // remaining parameters out while the upload still runs.
                params.put("appId", new String(appId.getBytes(),"ISO-8859-1"));
                params.put("formPageId", new String(pageIdentifie.getBytes(),"ISO-8859-1"));
                params.put("emailId", new String(requestEmail.getBytes(),"ISO-8859-1"));
                params.put("dirListid", dirPageId);
                params.put("hyperlocalListid", hyperPageId);
                params.put("requestId", requestId);
                params.put("actionType", "sendCustomMailTemplate");
                params.put("formData", new String(formData.getBytes(),"ISO-8859-1"));
                params.put("formLabel", new String(formLabel.getBytes(),"ISO-8859-1"));
                params.put("userEmail","");
                params.put("formFields", new String(formFields.getBytes(),"ISO-8859-1"));
                params.put("subject",new String(submissionEmailSub.getBytes(),"ISO-8859-1"));

                params.put("formName", new String(name.getBytes(),"ISO-8859-1"));
                params.put("ownerEmail", new String(owneremail.getBytes(),"ISO-8859-1"));
                params.put("lang", defLanguege);
                params.put("appName", new String(appName.getBytes(),"ISO-8859-1"));
                params.put("mailHeadingText",new String(mailHeadingText.getBytes(),"ISO-8859-1"));
                // enableUserEmail is sent only when it is "1", and digitalSignature only when it
                // is not null.
                if (enableUserEmail.equalsIgnoreCase("1")) {
                    params.put("enableUserEmail", enableUserEmail);
                }
                if(disigtalSign != null){
                    params.put("digitalSignature",disigtalSign);
                }

                params.put("payType",pageTypeForSave);
            }catch (Exception  ex){
                ex.printStackTrace();
            }


            DALRemote.uploadFileOnServer(apiUrl, HomeActivity.this, params, imgUpload, false, new AppypieCallback<String>() {
                @Override
                public void success(String data) {

                    cordovaWebView.loadUrl("javascript:uploadComplete();");

                }

                @Override
                public void failure(String data) {
                    cordovaWebView.loadUrl("javascript:uploadFailed();");
                }

            });



        }

        /**
         * Sends an appointment booking, with its image, to appointmentURL, saving timeStamp the
         * same way as uploadFormBuilderData. It reports through uploadComplete or uploadFailed.
         */
        @JavascriptInterface
        public void uploadAppointmentData(String appointmentURL,String appId,String pageIdentifie,String name,String owneremail,String formData,String formLabel,String userEmail,
                                          String formFields,String appointmentSubject,String formName,
                                          String date,String time,String phone,String deviceId,String deviceToken,String ownerName,String appOwnerEmail,String defLanguege,
                                          String appName,String imgUpload,String timeStamp,String localTimeZone)
        {

            System.out.println("FORM BUILDER : " + appId + "\n" + pageIdentifie + "\n" +
                    name + "\n" + owneremail + "\n" + formData + "\n" + formLabel + "\n" + formFields + "\n" +
                    userEmail + "\n" + name + "\n" + owneremail + "\n" + defLanguege + "\n" + appName + "\n" +
                    appointmentSubject + "\n"+imgUpload+"\n"+timeStamp+"\n"+localTimeZone);

                Log.e("upformBuilder","FORM BUILDER : Image Data size :"+imgUpload);
            SharedPreferences sharedPreference = getSharedPreferences("TimeStamp",MODE_PRIVATE);
            sharedPreference.edit().putString("timestamp",timeStamp).apply();

            Log.e("HomeActivity", "File Name : " + timeStamp);

            Map<String, String> params = new HashMap<>();

            try{

                params.put("appId",new String(appId.getBytes(),"ISO-8859-1"));
                params.put("formPageId",new String(pageIdentifie.getBytes(),"ISO-8859-1"));
                params.put("userName",new String(name.getBytes(),"ISO-8859-1"));
                params.put("ownerEmail", new String(owneremail.getBytes(),"ISO-8859-1"));
                params.put("formData",new String(formData.getBytes(),"ISO-8859-1"));
                params.put("formLabel",new String(formLabel.getBytes(),"ISO-8859-1"));
                params.put("userEmail", new String(userEmail.getBytes(),"ISO-8859-1"));
                params.put("formFields",new String(formFields.getBytes(),"ISO-8859-1"));
                params.put("subject",new String(appointmentSubject.getBytes(),"ISO-8859-1"));
                params.put("formName",new String(formName.getBytes(),"ISO-8859-1"));

                // Fixed values are status 1, an empty remark and Android as the device type. Date,
                // time, phone and the device fields pass through as given.
                params.put("appointmentDate",date );
                params.put("appointmentTime",time);
                params.put("userPhone",phone);
                params.put("userRemark","");
                params.put("status","1");
                params.put("userDeviceType","Android");
                params.put("userDeviceId",deviceId);
                params.put("userDeviceToken",deviceToken);
                params.put("appOwnerName",new String(ownerName.getBytes(),"ISO-8859-1"));
                params.put("appOwnerEmail", new String(appOwnerEmail.getBytes(),"ISO-8859-1"));
                params.put("lang", defLanguege);
                params.put("appName",new String(appName.getBytes(),"ISO-8859-1"));
                params.put("timezone",localTimeZone);
            }catch (Exception e){
                e.printStackTrace();
            }



            DALRemote.uploadFileOnServer(appointmentURL, HomeActivity.this, params, imgUpload, false, new AppypieCallback<String>() {
                @Override
                public void success(String data) {

                    cordovaWebView.loadUrl("javascript:uploadComplete();");

                }

                @Override
                public void failure(String data) {
                    cordovaWebView.loadUrl("javascript:uploadFailed();");
                }

            });


        }

    }

    /**
     * Returns true when the package manager knows the package name; NameNotFoundException means it
     * is not installed.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Needs admob from ShowHomePageAds. It shows the banner for a non-empty banner id and creates
     * the interstitial for a non-empty interstitial id, which displayMobileAds and openWebSiteView
     * show later.
     */
    private void CreateAdmob()
    {
        Log.i("Monetize", "Banner "+ADMOB_AD_BANNER_ID+"Inst "+ADMOB_AD_INTERSTITIAL);
        if (!ADMOB_AD_BANNER_ID.isEmpty())
        {
            admob.ShowBannerAdmob(ADMOB_AD_BANNER_ID);
        }

        if (!ADMOB_AD_INTERSTITIAL.isEmpty())
        {
           admob.CreateInterstitialAdmob(ADMOB_AD_INTERSTITIAL);
        }
    }

    /**
     * Registers a connectivity receiver once; the early return stops a second call from adding
     * another. Each connectivity broadcast that finds a connection re-runs displayMobileAds
     * through a fresh bridge instance, so ads are requested again after the network returns.
     */
    private void NetworkChangeBroadcast()
    {
        if (mReceiver != null) {
            return;
        }
        mIntentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (StaticData.isConnectingToInternet(context))
                {
                    new CordovaWebViewInterface(HomeActivity.this).displayMobileAds();
                }
            }
        };
        registerReceiver(mReceiver, mIntentFilter);
    }





    /**
     * Unregisters the local push-registration receiver when one is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
    }

    /**
     * Unregisters the connectivity receiver while paused. mReceiver stays non-null, so onResume
     * registers it again and NetworkChangeBroadcast does not create a second one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReceiver != null) {
            registerReceiver(mReceiver, mIntentFilter);
        }
    }




    /**
     * Continues the camera or scanner launch that waited for the camera permission; a denial shows
     * a hint toast. Other request codes are ignored. The relaunched activities do not receive the
     * headerTitle given to the original call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StaticData.showShortToast(this,"alex.");


        switch (requestCode) {
            case PERMISSIONS_ACCESS_CAMERA: {
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    intent = new Intent(HomeActivity.this, CameraActivity.class);
                    startActivity(intent);
                }
                else
                {
                    StaticData.showShortToast(this,"Go to setting.");
                }
                break;
            }
            case PERMISSIONS_ACCESS_SCANNER: {
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    intent = new Intent(HomeActivity.this, BarcodeScannerActivity.class);
                    startActivity(intent);

                }
                else
                {
                    StaticData.showShortToast(this,"Go to setting.");
                }
                break;
            }


        }
    }

    /**
     * Fetches the manifest through DALRemote as a JSON request with method getApp, appId and
     * prevVersion, but only when connected. appypieCallback stores the reply.
     */
    private void donwloadLatestAppJsonFile() {
        if (StaticData.isConnectingToInternet(this)) {
            String apiUrl = baseUrl + "/webservices/Manifast.php";
            Map<String, String> params = new HashMap<>();
            params.put("method", "getApp");
            params.put("appId", appId);
            params.put("prevVersion", prevVersion);

            DALRemote.apiHitAsJsonRequest(this, apiUrl, params, appypieCallback);
        }
    }

    /**
     * Requests a push token with GCMRegister. The listener is attached before execute so the
     * result is delivered to it. The token is stored in preferences first and then sent to the
     * server.
     */
    private void GetRegGCM()
    {

        OntaskCompleted intface=new OntaskCompleted() {
            @Override
            public void SyntaskResult(String asynresult) {
                share.setGCMDeviceAccessToken(asynresult);
                registerForGCMDeviceToken(asynresult);
            }
        };
       GCMRegister gcm = new GCMRegister(this);
       gcm.Listener=intface;
        gcm.execute();

    }


    /**
     * Registers the push token with the server's Appypie.php as addDeviceToken. The request
     * includes the device id (ANDROID_ID plus appId), the location, the locale country and the
     * upper-cased network country. The location defaults to 0.0, 0.0 when there is no position or
     * an error occurs; a network ISO of us, for example, is sent as US.
     */
    private void registerForGCMDeviceToken(String RegId) {
        double lat=0.0,lng=0.0;


        try
        {
            GPSTracker gps= new GPSTracker(getApplicationContext());



            if (gps.canGetLocation())
            {
                lat= gps.getLatitude();
                lng = gps.getLongitude();

                Log.i("NotifLoc", "Lat "+lat+" Long "+lng);
            }

        }
        catch (Exception e)
        {
            lat = 0.0;
            lng = 0.0;
        }

        String RegisterURL=baseUrl + "/webservices/Appypie.php";
        Log.i("HomeActivity", RegisterURL);
        Map<String, String> map = new HashMap<>();
        map.put("method", "addDeviceToken");
        map.put("deviceToken", RegId);
        map.put("appId", appId);
        map.put("deviceType", "Android");
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = deviceId + appId;
        map.put("deviceId", deviceId);
        map.put("latitude", String.valueOf(lat));
        map.put("longitude", String.valueOf(lng));
        String country = getResources().getConfiguration().locale.getCountry();
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String countrycode=manager.getNetworkCountryIso().toUpperCase();
        map.put("country", country);
        map.put("countryCode", countrycode);


        Log.i("HomeActivity", RegisterURL+"  map  "+map.toString());

        DALRemote.apiHitAsJsonRequest(this, RegisterURL, map, new AppypieCallback<String>() {
            @Override
            public void success(String data) {
                Log.i("HomeActivity", "Reg"+data);

            }

            @Override
            public void failure(String data) {
                Log.e("HomeActivity", "Reg" +data);
            }
        });

    }


    /**
     * Locks the activity to portrait when appData.setOrientations is Off, in any case. Other
     * values leave the orientation unchanged.
     */
    private void SetOrientation()
    {
        try
        {
            String LayoutReq=StaticData.jsonObject.getJSONObject("appData").optString("setOrientations");
            Log.i("HomeActivity", "Orientation "+LayoutReq);

            if (LayoutReq.equalsIgnoreCase("Off"))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Admob helper on the UI thread, then reads AdvtStatus after 1500 ms. With ads on,
     * it registers the connectivity receiver and either sets up AdMob on the UI thread or serves
     * an Appyjump ad tagged HomePage. With NOADS it only logs.
     */
    @JavascriptInterface
    private void ShowHomePageAds()
    {
        Log.i("Monetize", "Show Ads ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                admob = new Admob(HomeActivity.this,(FrameLayout)findViewById(R.id.bottom_space));

            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("Monetize", " Advt Status "+AdvtStatus);
                if(AdvtStatus!=Ads_req_type.NOADS)
                {
                    NetworkChangeBroadcast();
                    if (AdvtStatus==Ads_req_type.ADMOB)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CreateAdmob();
                            }
                        });
                    }

                    else
                    {
                        new Appyjump(HomeActivity.this,AdvtStatus,"HomePage",(FrameLayout)findViewById(R.id.bottom_space)).Serve();
                    }

                }
                else
                {
                    Log.i("Monetize", "No Ads ");
                }
            }
        },1500);



    }

    private void TaxiActivity( String val)
    {







    }



    /**
     * Handles notifications that arrive while the activity is running, based on extraValues.
     * congratulate opens the dating notification, and a GeofenceMsg value opens GeofencesActivity
     * with the full value. noPageid opens the notification page, and anything else goes to
     * internallink as a page id. A missing extraValues throws and is only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);



        String extraValues = intent.getStringExtra("extraValues");
        try {
            if (extraValues.equalsIgnoreCase("congratulate"))
            {
                cordovaWebView.loadUrl("javascript:Appyscript.datingnotification(0);");
                
            }
            else if (extraValues.contains("GeofenceMsg"))
            {
                if (extraValues.contains("@@==@@")) {
                    // The first @@==@@ segment must equal GeofenceMsg exactly, so
                    // GeofenceMsg@@==@@x opens the screen while xGeofenceMsg@@==@@y does nothing.
                    if (extraValues.split("@@==@@")[0].equals("GeofenceMsg")) {
                        Intent in = new Intent(this, GeofencesActivity.class);
                        in.putExtra("Extras", extraValues);
                        startActivity(in);
                    }
                }
            }
            else if (!extraValues.equalsIgnoreCase("noPageid"))
            {
                cordovaWebView.loadUrl("javascript:internallink('" + extraValues + "');");
            } else {

                cordovaWebView.loadUrl("javascript:Appyscript.notificationPage()");
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "No Extra value ");
        }
    }

    /**
     * Called once the beacon service is bound. It installs the ranging callback and then ranges
     * every beacon, since uuid, major and minor are all null.
     */
    @Override
    public void onIBeaconServiceConnect() {

        Log.e("", "Inside onIBeaconServiceConnect starts now....."+new Date().getSeconds() / 1000);
        iBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {



                System.out.println("public void didRangeBeaconsInRegion:::" + iBeacons.size());
                for (IBeacon iBeacon : iBeacons) {
                    // Each ranged beacon is compared with every entry not yet used. An entry with
                    // a selectedPage navigates once and is then marked used. An entry without one
                    // shows its message as a toast on every matching ranging callback, because its
                    // isActionPerform stays false.
                    if (isBeacon && beaconList.size() > 0) {

                        for (final Map<String, String> map : beaconList) {
                            if (map.get("isActionPerform").equalsIgnoreCase("false")) {
                                if (!map.get("selectedPage").equals("")) {

                                    // A page action fires only once per beacon entry
                                    if (map.get("uuid").equalsIgnoreCase(iBeacon.getProximityUuid()) && map.get("major").equalsIgnoreCase(String.valueOf(iBeacon.getMajor())) && map.get("minor").equalsIgnoreCase(String.valueOf(iBeacon.getMinor()))) {
                                        map.put("isActionPerform", "true");

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                String navData = map.get("selectedPage");
                                                cordovaWebView.loadUrl("javascript:internallink('" + navData + "');");
                                            }
                                        });

                                    }


                                } else {

                                    if (map.get("uuid").equalsIgnoreCase(iBeacon.getProximityUuid()) && map.get("major").equalsIgnoreCase(String.valueOf(iBeacon.getMajor())) && map.get("minor").equalsIgnoreCase(String.valueOf(iBeacon.getMinor()))) {

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(HomeActivity.this, map.get("message"), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }

                            }

                        }


                    }
                }
            }


        });

        try {

                // MyRangingUniqueId only names the region. A RemoteException from the service is
                // ignored.
                iBeaconManager.startRangingBeaconsInRegion(new Region("MyRangingUniqueId", null, null, null));
        } catch (RemoteException e) {   }

    }

    // Loads the beacon entries from the bundled manifest and binds the beacon service when there are any
    public void holdBeaconData() {

        String manifestString;
        // Beacons come from the bundled asset, not from a downloaded manifest.
        manifestString = StaticData.getJSONFromAsset(this, "www/manifest.json");
        isBeacon = false;
        try {
            JSONObject jsonObject = new JSONObject(manifestString);

            // beacon must be a JSON boolean. A missing key means off, and the method returns
            // before reading any entry.
            isBeacon = jsonObject.has("beacon")?jsonObject.getBoolean("beacon"):false;

            if (!isBeacon) {
                return;
            }

            JSONObject appybeacon = jsonObject.has("appybeacon") ? jsonObject.getJSONObject("appybeacon") : null;
            JSONArray array = null;
            if (appybeacon != null && appybeacon.has("list")) {
                array = appybeacon.getJSONArray("list");
            }

            Map<String, String> pageMapData = null;
            if (array != null && array.length() > 0) {
                // Malformed entries are skipped one at a time, and missing fields become "".
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);

                        pageMapData = new HashMap<String, String>();
                        pageMapData.put("uuid", object.has("uuid") ? object.getString("uuid").trim() : "");
                        pageMapData.put("major", object.has("major") ? object.getString("major").trim() : "");
                        pageMapData.put("minor", object.has("minor") ? object.getString("minor").trim() : "");
                        pageMapData.put("selectedPage", object.has("selectedPage") ? object.getString("selectedPage").trim() : "");

                        pageMapData.put("message", object.has("message") ? object.getString("message").trim() : "");

                        pageMapData.put("isActionPerform", "false");
                        beaconList.add(pageMapData);
                    } catch (Exception e) {
                    }
                }
            }


        } catch (Exception e) {
        }


        // Binds only when at least one entry exists; onIBeaconServiceConnect follows once the
        // service is up.
        if (isBeacon && beaconList.size() > 0) {
            iBeaconManager.bind(HomeActivity.this);
        }


    }


}
