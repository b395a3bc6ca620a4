package com.brivenia.appypie;

public class TempMainActivity {

    // Layout of the video detail page: "top", "bottom", "slide" or "semislide"
    public static String tempLayoutName = "semislide";
}
