package com.brivenia.appypie.eReader;

import com.brivenia.appypie.customView.AppCompactView;

public class PDFViewActivity extends AppCompactView {
}
