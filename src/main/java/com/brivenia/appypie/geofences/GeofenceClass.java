/*
 * Holds one geofence message with its link, internal link, image, sound, time zone, schedule and
 * list of FenceLatLngInfo points. Every field is set once in the constructor and never changed
 * afterwards. The getters return the stored values as they are, except getPushTimeZone, which
 * turns the stored zone id into a TimeZone on each call.
 */
package com.brivenia.appypie.geofences;

import java.util.List;
import java.util.TimeZone;

public class GeofenceClass {

    private String fenceMessage, fenceMsgUrl, fenceMsgInternalUrl, fenceMsgImage, fenceMsgSound, timezone;
    private String scheduleDate, scheduleDateEnd, scheduleMon, scheduleTue, scheduleWed, scheduleThur, scheduleFri, scheduleSat, scheduleSun;
    private String scheduleType;
    /**
     * The caller's list is kept, not copied, so later changes to it show through getLatLngInfo.
     */
    private List<FenceLatLngInfo> latLngInfo;

    /**
     * Values are stored unchecked and unparsed, so nulls pass through and the date and weekday
     * strings keep whatever format their source used.
     */
    public GeofenceClass(String fenceMessage, String fenceMsgUrl, String fenceMsgInternalUrl, String fenceMsgImage, String fenceMsgSound,
                         String timezone, String scheduleDate, String scheduleDateEnd, String scheduleMon, String scheduleTue,
                         String scheduleWed, String scheduleThur, String scheduleFri, String scheduleSat, String scheduleSun,
                         String scheduleType, List<FenceLatLngInfo> latLngInfo) {
        this.fenceMessage = fenceMessage;
        this.fenceMsgUrl = fenceMsgUrl;
        this.fenceMsgInternalUrl = fenceMsgInternalUrl;
        this.fenceMsgImage = fenceMsgImage;
        this.fenceMsgSound = fenceMsgSound;
        this.timezone = timezone;
        this.scheduleDate = scheduleDate;
        this.scheduleDateEnd = scheduleDateEnd;
        this.scheduleMon = scheduleMon;
        this.scheduleTue = scheduleTue;
        this.scheduleWed = scheduleWed;
        this.scheduleThur = scheduleThur;
        this.scheduleFri = scheduleFri;
        this.scheduleSat = scheduleSat;
        this.scheduleSun = scheduleSun;
        this.scheduleType = scheduleType;
        this.latLngInfo = latLngInfo;
    }

    public List<FenceLatLngInfo> getLatLngInfo() {
        return latLngInfo;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getFenceMessage() {
        return fenceMessage;
    }

    public String getFenceMsgUrl() {
        return fenceMsgUrl;
    }

    public String getFenceMsgInternalUrl() {
        return fenceMsgInternalUrl;
    }

    public String getFenceMsgImage() {
        return fenceMsgImage;
    }

    // The fence's time zone, compared by the service with the device's
    public TimeZone getPushTimeZone() {
        // A new TimeZone per call; an id that TimeZone does not recognise yields GMT.
        return TimeZone.getTimeZone(timezone);
    }

    /**
     * The raw schedule string; no parsing or validation happens here.
     */
    public String getPushScheduleDate() {
        return scheduleDate;
    }

    public String getPushScheduleDateEnd() {
        return scheduleDateEnd;
    }

    public String getPushScheduleMon() {
        return scheduleMon;
    }

    public String getPushScheduleTue() {
        return scheduleTue;
    }

    public String getPushScheduleWed() {
        return scheduleWed;
    }

    public String getPushScheduleThur() {
        return scheduleThur;
    }

    public String getPushScheduleFri() {
        return scheduleFri;
    }

    public String getPushScheduleSat() {
        return scheduleSat;
    }

    public String getPushScheduleSun() {
        return scheduleSun;
    }
}
