package com.brivenia.appypie.pocketTools.audioRecorder;

import com.brivenia.appypie.customView.AppCompactView;

public class AudioRecordingActivity extends AppCompactView {
}
