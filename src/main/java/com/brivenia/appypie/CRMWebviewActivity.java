package com.brivenia.appypie;

import com.brivenia.appypie.customView.AppCompactView;

public class CRMWebviewActivity extends AppCompactView {
}
