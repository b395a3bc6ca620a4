package com.brivenia.appypie.pocketTools;

import com.brivenia.appypie.customView.AppCompactView;

public class TorchActivity extends AppCompactView {
}
