package com.brivenia.appypie.radioStream;

import com.brivenia.appypie.customView.AppCompactView;

public class PlayListActivity extends AppCompactView {
}
