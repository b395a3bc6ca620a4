package com.brivenia.appypie;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

// Keeps every address loaded into any web view, javascript: callbacks included, in order
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {

    public static final List<String> loaded = new ArrayList<>();

    @Override
    @Implementation
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }
}
