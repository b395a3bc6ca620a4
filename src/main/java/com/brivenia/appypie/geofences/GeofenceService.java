/*
 * Runs a background loop that, once a minute, reads the device position from GPSTracker and checks
 * it against geofences described by a JSON string stored in default shared preferences under
 * "geofenceVal". Each pass reparses that JSON into a list of fences, each with one or more points.
 * It tests the distance to every point, then applies the fence's schedule type before raising a
 * notification. Shown notifications are recorded in two parallel separator-joined preference
 * strings, one of day stamps and one of message keys (fence message plus destination), which later
 * passes read to avoid repeats.
 */
package com.brivenia.appypie.geofences;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivenia.appypie.customView.NotificationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceService extends Service {

    private double longitude, latitude;
    /**
     * Delay between passes in milliseconds; 60000 gives one check per minute.
     */
    private static int REFRESH_TIMING = 60000;
    /**
     * Preference key for the history of day stamps; its entries line up by index with the message
     * history, because ShowNotification prepends to both strings in the same edit.
     */
    private static String LastShownNoti_Date = "NOTI_DATE";
    /**
     * Preference key for the history of message keys, each being a fence message joined with a
     * point's destination.
     */
    private static String LastShownNoti_Data = "NOTI_DATA";
    GPSTracker gps;
    /**
     * Raw JSON read once in onCreate; every pass reparses this copy, so a preference change made
     * later is not seen by a running service.
     */
    private String GeoinfoString=null;
    /**
     * Rebuilt on every pass; the fence index passed to ShowNotification and the schedule checks
     * points into this list, so it must not change between parsing and those calls.
     */
    List<GeofenceClass> GeoInfo = new ArrayList<GeofenceClass>();
    Runnable runnableCode;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the service, so
     * every pass runs on that thread.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate()
    {
        super.onCreate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GeofenceService.this);
        // A missing key yields the default "", so the string is not null here.
        GeoinfoString = preferences.getString("geofenceVal","");
        Log.i("GeofenceService","val "+GeoinfoString);

        if(GeoinfoString != null) {
            // The runnable reposts itself after each pass, forming a loop that lasts until
            // onDestroy removes it.
            runnableCode = new Runnable() {
                @Override
                public void run() {
                    InitializeGeofenceTask();
                    handler.postDelayed(runnableCode, REFRESH_TIMING);
                }
            };
            // The first pass is posted with no delay; later passes follow every REFRESH_TIMING
            // milliseconds.
            handler.post(runnableCode);
        }else {
            Log.i("GeofenceService","Geofences is inactivity");
       }
    }

    private void InitializeGeofenceTask(){
        // Order matters: the position fields must be refreshed before VerifyGeofence reads them.
        getLocation();
        VerifyGeofence();
    }

    private void getLocation(){
        // A new tracker is made on each pass; if it cannot give a location, latitude and longitude
        // keep their previous values, which start at 0.
        gps = new GPSTracker(getApplicationContext());
        if(gps.canGetLocation()){
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Log.i("GeofenceService","Lat "+latitude+" Long "+longitude);
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }



    private void VerifyGeofence(){
        // getdata appends to the list, so without this clear each minute would duplicate every
        // fence and its checks.
        GeoInfo.clear();

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
        // Day stamp in MM/dd/yyyy form; it is stored with each notification and is what limits
        // anyTime fences to once per day.
        String Time = date.format(calendar.getTime());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getdata(GeoinfoString);

        // A 0 in either coordinate is treated as no fix yet, since the fields start at 0; the
        // whole pass is then skipped.
        if(!(latitude==0) && !(longitude==0)) {
            for (int i = 0; i < GeoInfo.size(); i++) {

                GeofenceClass geofenceClass = GeoInfo.get(i);
                List<FenceLatLngInfo> latLngInfo = geofenceClass.getLatLngInfo();
                Log.i("GeofenceService", "LatLngSize . " + latLngInfo.size());
                for (int j = 0; j < latLngInfo.size(); j++) {


                    FenceLatLngInfo fenceLatLngInfo = latLngInfo.get(j);

                    // Each point of a fence is tested on its own, so one fence can notify once per
                    // point, keyed by its destination.
                    if (isValidationCircle(fenceLatLngInfo.getRegionDistanceType(), fenceLatLngInfo.getRadius(), fenceLatLngInfo.getLatitude(), fenceLatLngInfo.getLongitude()).booleanValue()) {
                        Log.i("GeofenceService", "In Notification Range...Checking other Param... ");

                        // For anyTime the message is skipped only when the history holds its key
                        // with today's stamp at the same index; on a new day it is shown again.
                        if (geofenceClass.getScheduleType().equalsIgnoreCase("anyTime")) {
                            Log.i("GeofenceService", "In Notification Range..Sch ...anytype ");
                            // Check whether this notification was already issued today
                            if (isStoredNotified(geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination()) && isOnSameDate(Time, geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination())) {
                                Log.i("GeofenceService", "Already shown Message: " + geofenceClass.getFenceMessage());
                            } else {
                                ShowNotification(i, geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination(), Time);
                            }


                        } else if (geofenceClass.getScheduleType().equalsIgnoreCase("scheduleDateTime")) {
                            Log.i("GeofenceService", "In Notification Range..sch...scheduleDateTime ");
                            // Unlike anyTime, the repeat check here ignores the date, so a key
                            // shown once is never shown again while it stays in the history.
                            if (isSameDateandtime(i)) {
                                if (!isStoredNotified(geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination())) {
                                    ShowNotification(i, geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination(), Time);

                                } else {
                                    Log.i("GeofenceService", "Already shown Message: " + geofenceClass.getFenceMessage());
                                }
                            }

                        } else if (geofenceClass.getScheduleType().equalsIgnoreCase("scheduleOpenCloseTime")) {
                            // Same once-only rule as scheduleDateTime, gated by today's open and
                            // close window instead of a date range.
                            if(isSamescheduleOpenCloseTime(i)){
                                if (!isStoredNotified(geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination())) {
                                    ShowNotification(i, geofenceClass.getFenceMessage() + latLngInfo.get(j).getDestination(), Time);

                                } else {
                                    Log.i("GeofenceService", "Already shown Message: " + geofenceClass.getFenceMessage());
                                }
                            }

                        } else {
                            Log.i("GeofenceService", "Unknown Schedule");
                        }
                    } else {
                        Log.i("GeofenceService", "Not In Notification Range");
                    }
                }
            }
        }
    }
    /**
     * Splits the message history on the separator and compares case-insensitively; the default
     * value is just the separator, which splits into no entries, so an empty history gives false.
     */
    private boolean isStoredNotified(String val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tempNoti = sharedPref.getString(LastShownNoti_Data,"Next>>>>");

        String[] list = tempNoti.split("Next>>>>");
        for (int v = 0; v < list.length; v++)
        {
            Log.i("GeofenceService","comparing...  "+ list[v]+"&& "+val);
            if(list[v].equalsIgnoreCase(val)) {
                Log.i("GeofenceService","comparing... TRUE ...  ");
                return true;
            }
        }
        return false;

    }

    /**
     * Walks both histories by the same index and returns true only when one position holds both
     * today's stamp and this key. For example dates "d2Next>>>>d1" with messages "BNext>>>>A"
     * match key A on day d1 at index 1; the length check guards against lists of unequal size.
     */
    private boolean isOnSameDate(String val, String message){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tempNoti = sharedPref.getString(LastShownNoti_Date,"Next>>>>");

        String[] list = tempNoti.split("Next>>>>");
        String[] messages = sharedPref.getString(LastShownNoti_Data,"Next>>>>").split("Next>>>>");
        for (int v = 0; v < list.length; v++)
        {
            if(list[v].equalsIgnoreCase(val) && v < messages.length && messages[v].equalsIgnoreCase(message))
                return true;
        }
        return false;

    }

    /**
     * Records the notification before building it: both histories get the new entry prepended, so
     * the newest entry sits at index 0 of each list.
     */
    private void ShowNotification(int i, String Message, String Date){

        Log.i("GeofenceService","Msg  "+Message);
        GeofenceClass geoClss = GeoInfo.get(i);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String temp = sharedPref.getString(LastShownNoti_Data,"");
        String tempData = sharedPref.getString(LastShownNoti_Date,"");
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(LastShownNoti_Date,Date+"Next>>>>"+tempData);
        editor.putString(LastShownNoti_Data,Message+"Next>>>>"+temp);
        // commit writes at once, so a later point checked in the same pass already finds this key
        // in the history.
        editor.commit();

        // Five fields joined by "@@==@@": a leading tag, message, internal link, image URL and
        // external link, in the order GeofencesActivity reads at indexes 1 to 4.
        String GeoFenceMsg = "GeofenceMsg@@==@@"+geoClss.getFenceMessage()
                +"@@==@@"+geoClss.getFenceMsgInternalUrl()+"@@==@@"
                +geoClss.getFenceMsgImage()
                +"@@==@@"+geoClss.getFenceMsgUrl();
        // Only the constructor call matters here; the instance is not stored.
        NotificationView notificationView = new NotificationView(getApplicationContext(),"","",GeoFenceMsg,geoClss.getFenceMsgImage(),geoClss.getFenceMessage());
    }

    /**
     * True only when the default time zone equals the fence's time zone and the current date and
     * time fall strictly inside the fence's schedule range.
     */
    private boolean isSameDateandtime(int i){
        GeofenceClass geoClss = GeoInfo.get(i);
        //Comparing Timezone
        if(TimeZone.getDefault().equals(geoClss.getPushTimeZone())){
            Calendar calendar = Calendar.getInstance();

            // Uses the same pattern as StringtoDate so the current time parses back into a
            // comparable Date.
            SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String formatteddate = date.format(calendar.getTime());

            if(isCurrentDateRange(formatteddate, geoClss.getPushScheduleDate(), geoClss.getPushScheduleDateEnd()) ){

                return true;
            }else{
                Log.i("GeofenceService","Date and Time...Mismatched ");
                return false;
            }

        }else{
            Log.i("GeofenceService","Timezone...Mismatched ");
            return false;
        }
    }
    private Boolean isCurrentDateRange(String formatteddate, String pushScheduleDate, String pushScheduleDateEnd){
        Date StartDate = StringtoDate(pushScheduleDate);
        Date EndDate = StringtoDate(pushScheduleDateEnd);
        Date mDate = StringtoDate(formatteddate);
        // A start or end that failed to parse makes the range never match.
        if (StartDate == null || EndDate == null) {
            return false;
        }

        // Date.compareTo returns -1, 0 or 1, so the product is positive only when the current date
        // is strictly between the two ends, in either order. Example: start 1 Jan, now 5 Jan, end
        // 10 Jan gives -1 times -1, which is 1, so true; a current date equal to either end gives
        // 0, so false.
        return (StartDate.compareTo(mDate) * mDate.compareTo(EndDate)) > 0;

    }

    /**
     * Parses "MM/dd/yyyy HH:mm:ss" with an English locale; on a parse failure it prints the trace
     * and returns null.
     */
    private Date StringtoDate(String string){

        DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Picks today's open and close window from the fence by weekday and tests the current time
     * against it; a time zone mismatch leaves the result false.
     */
    private boolean isSamescheduleOpenCloseTime(int i){
        boolean dayVal=false;
        GeofenceClass geoClss = GeoInfo.get(i);
        if(TimeZone.getDefault().equals(geoClss.getPushTimeZone())){

            Calendar calendar = Calendar.getInstance();

            // DAY_OF_WEEK is one of the seven Calendar constants from SUNDAY to SATURDAY, and each
            // has a case below.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch(day) {
                case Calendar.SUNDAY:
                    // Current day is Sunday
                    dayVal=CompareValue(geoClss.getPushScheduleSun());

                    break;
                case Calendar.MONDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleMon());
                    break;
                case Calendar.TUESDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleTue());
                    break;
                case Calendar.WEDNESDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleWed());
                    break;
                case Calendar.THURSDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleThur());
                    break;
                case Calendar.FRIDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleFri());
                    break;
                case Calendar.SATURDAY:
                    dayVal=CompareValue(geoClss.getPushScheduleSat());
                    break;
            }
        }else{
            Log.i("GeofenceService","Timezone...Mismatched ");
        }
        return dayVal;
    }
    /**
     * Expects a window such as "09:00:00-17:00:00"; fewer than two parts gives false, and parts
     * after the second are ignored.
     */
    private boolean CompareValue(String DayToCheck){
        Calendar calendar = Calendar.getInstance();

        Date cTime =  calendar.getTime();

        String[] SplitVal = DayToCheck.split("-");
        if (SplitVal.length < 2) {
            return false;
        }
        String From = SplitVal[0];
        String To = SplitVal[1];

        // Only the time of day is formatted, so it parses onto the same base day as the two bounds
        // and just clock times are compared.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return isTimeBetween(timeFormat.format(cTime),From,To);
    }
    private Boolean isTimeBetween(String cTime, String From, String To){
        Date CurrentTime = StringtoTime(cTime);
        Date mFrom = StringtoTime(From);
        Date mTo = StringtoTime(To);
        // Unparseable bounds give false.
        if (mFrom == null || mTo == null) {
            return false;
        }
        // Both bounds are exclusive: with the window above, 12:30:00 matches but exactly 09:00:00
        // does not.
        return CurrentTime.after(mFrom) && CurrentTime.before(mTo);

    }
    /**
     * A time-only pattern parses onto a fixed base day, which keeps all values made here
     * comparable with each other.
     */
    private Date StringtoTime(String string){

        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Expects an object whose "fencingData" array holds fences, each with a "geoFence" array of
     * points, and appends one GeofenceClass per fence to GeoInfo.
     */
    public void getdata(String GeoinfoString){
     try {
         JSONObject obj = new JSONObject(GeoinfoString);
         JSONArray JArray = obj.getJSONArray("fencingData");
         if( (JArray != null)) {
             for (int i = 0; i < JArray.length(); i++) {
                 List<FenceLatLngInfo> LatLngInfo = new ArrayList<>();
                 JSONObject jsonObject = JArray.getJSONObject(i);
                 // getJSONArray throws when the key is missing; the exception ends parsing, but
                 // fences already appended stay in the list.
                 JSONArray scheduled = jsonObject.getJSONArray("geoFence");
                 for (int j = 0; j < scheduled.length(); j++) {
                     JSONObject JSch = scheduled.getJSONObject(j);
                     // optString gives "" for a missing key; the point's position in its array is
                     // stored as a string.
                     LatLngInfo.add(new FenceLatLngInfo(JSch.optString("destination"), JSch.optString("latitude"), JSch.optString("longitude"), JSch.optString("radius"), JSch.optString("regionDistanceType"), String.valueOf(j)));
                 }

                 GeoInfo.add(new GeofenceClass(jsonObject.optString("fenceMessage"), // Fence message
                         jsonObject.optString("fenceMsgUrl"), // External link
                         jsonObject.optString("fenceMsgInternalUrl"), // Internal link
                         jsonObject.optString("fenceMsgImage"), // Image URL
                         jsonObject.optString("fenceMsgSound"), // Sound ID
                         jsonObject.optString("timezone"), // Time zone
                         jsonObject.optString("scheduleDate"), // Schedule Date
                         jsonObject.optString("ScheduleDateEnd"), // Schedule Date End
                         jsonObject.optString("scheduleMon"), //Schedule Time Mon
                         jsonObject.optString("scheduleTue"), // Tue
                         jsonObject.optString("scheduleWed"), // Wed
                         jsonObject.optString("scheduleThur"), // Thur
                         jsonObject.optString("scheduleFri"), // Fri
                         jsonObject.optString("scheduleSat"), // Sat
                         jsonObject.optString("scheduleSun"), // Sun
                         jsonObject.optString("scheduleType"), // Schedule Type
                         LatLngInfo));
             }
         }
         // Logged only after the whole array parses, since a JSONException skips this call.
         checkValueAdded();
     }catch (JSONException e){
         e.printStackTrace();
         Log.e("GeofenceService","Json Extraction Failed");
     }

    }

    void checkValueAdded(){
        Log.i("GeofenceServiceTest ", "GeoInfo Size " + GeoInfo.size());

        for(int ik=0;ik<GeoInfo.size();ik++){
            for(int k=0; k< GeoInfo.get(ik).getLatLngInfo().size();k++) {
                Log.i("GeofenceServiceTest ", ik + "."+k+": GeoInfo Size " + GeoInfo.get(ik).getLatLngInfo().size());
                Log.i("GeofenceServiceTest ", "Message: " + GeoInfo.get(ik).getFenceMessage() + "Lat Lng" + GeoInfo.get(ik).getLatLngInfo().get(k).getLatitude() + " , " + GeoInfo.get(ik).getLatLngInfo().get(k).getLongitude());
            }
        }
    }

    /**
     * Compares the distance from the current position to a fence point with its radius, in the
     * unit the fence names: the distance is used as metres, so miles convert the radius to metres
     * and kilometres convert the distance to kilometres. Radius and coordinates must be numeric
     * strings, since parseDouble throws on anything else, including "".
     */
    private Boolean isValidationCircle(String distanceType,String fenceRadius, String latitudeFence, String longitudeFence) {

        Double radius;
        Double distanceRadius;
        Log.i("GeofenceService","Distance type "+distanceType);
        if(distanceType.equalsIgnoreCase("MI")){
            // 1609.344 metres per mile: a radius of "2" becomes 3218.688 metres.
            radius = Double.parseDouble(fenceRadius) * 1609.344;

            distanceRadius = DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude);
        }else if(distanceType.equalsIgnoreCase("KM")){
            Log.i("GeofenceService","Distance type a"+distanceType);
            radius = Double.parseDouble(fenceRadius) ;

            // Both sides end up in kilometres: a distance of 1500 gives 1.5, which is inside a
            // radius of "2".
            distanceRadius = (DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude)/1000);
        }else{
            // Any other type is taken as the distance's own unit, with no conversion.
            radius = Double.parseDouble(fenceRadius) * 1.0;
            distanceRadius = DistanceCalculator.distance(Double.parseDouble(latitudeFence), Double.parseDouble(longitudeFence), latitude, longitude);
        }


        Log.i("GeofenceService","Distance Radius "+distanceRadius+"Radius "+radius);
        // The boundary counts as inside.
        if (distanceRadius <= radius) {
            return true;
        }else
            return false;

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the runnable ends the once-a-minute loop; without it the handler would keep
        // posting passes.
        handler.removeCallbacks(runnableCode);
        gps.onDestroy();
    }
}
