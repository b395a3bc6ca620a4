package com.brivenia.appypie.pocketTools.pedometer;

import com.brivenia.appypie.customView.AppCompactView;

public class PedometerActivity extends AppCompactView {
}
