package com.brivenia.appypie.radioStream.data;

public class Information {
    public static String StreamURL = "";
    public static String RadioName = "";
    // "yes" turns the album art look-up on
    public static String EnableLastFm = "no";
}
