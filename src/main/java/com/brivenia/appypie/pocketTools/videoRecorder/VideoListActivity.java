package com.brivenia.appypie.pocketTools.videoRecorder;

import com.brivenia.appypie.customView.AppCompactView;

public class VideoListActivity extends AppCompactView {
}
