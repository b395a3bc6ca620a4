package com.brivenia.appypie;

import com.brivenia.appypie.customView.AppCompactView;

public class WebsiteViewActivity extends AppCompactView {
}
