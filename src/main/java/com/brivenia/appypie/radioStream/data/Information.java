package com.brivenia.appypie.radioStream.data;

// What RadioPlayerActivity hands the AudioSignal service: the stream, the station's name, and whether the
// album cover look-up (and with it the screen's background image) is on
public class Information {
    public static String StreamURL = "";
    public static String RadioName = "";
    // "yes" turns the album cover on
    public static String EnableLastFm = "yes";
}
