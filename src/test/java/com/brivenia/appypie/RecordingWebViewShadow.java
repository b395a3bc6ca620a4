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

    /**
     * Static and shared by every web view. Nothing here clears it, so each test or session that
     * reads it from the start has to clear it first.
     */
    public static final List<String> loaded = new ArrayList<>();

    @Override
    @Implementation
    protected void loadUrl(String url) {
        loaded.add(url);
        // Passes on to Robolectric, which keeps the last loaded address that @navigate compares
        // against.
        super.loadUrl(url);
    }

    // A form post (PayU): the address goes with the loads, the body it posted here
    public static final List<String> posted = new ArrayList<>();

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        // Not passed on: only these two lists see a post. The body is read as UTF-8.
        loaded.add(url);
        posted.add(new String(postData, java.nio.charset.StandardCharsets.UTF_8));
    }
}
