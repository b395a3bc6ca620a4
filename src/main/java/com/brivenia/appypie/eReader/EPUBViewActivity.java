package com.brivenia.appypie.eReader;

import com.brivenia.appypie.customView.AppCompactView;

public class EPUBViewActivity extends AppCompactView {
}
