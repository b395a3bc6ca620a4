package com.brivenia.appypie.pushNotification;

import android.content.Context;

import com.brivenia.appypie.OntaskCompleted;

public class GCMRegister {

    public OntaskCompleted Listener;
    private Context context;

    public GCMRegister(Context context) {
        this.context = context;
    }

    public void execute() {
    }
}
