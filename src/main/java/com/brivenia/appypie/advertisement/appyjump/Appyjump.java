package com.brivenia.appypie.advertisement.appyjump;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivenia.appypie.advertisement.Ads_req_type;

public class Appyjump {

    public Appyjump(Context context, Ads_req_type status, String placement, FrameLayout frame) {
    }

    public void Serve() {
    }
}
