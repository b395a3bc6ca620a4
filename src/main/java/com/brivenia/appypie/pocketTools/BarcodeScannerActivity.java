package com.brivenia.appypie.pocketTools;

import com.brivenia.appypie.customView.AppCompactView;

public class BarcodeScannerActivity extends AppCompactView {
}
