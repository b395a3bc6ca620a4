/*
 * Shows the url extra, titled by headerData, in a web view with JavaScript and DOM storage on;
 * followed links stay inside the view through the plain WebViewClient.
 */
package com.brivenia.appypie;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.customView.AppCompactView;

// A page of the app shown in a web view: openWebView, openMap, openMapView hand its address,
// loadWebData and openTable its address or the page itself
public class WebviewActivity extends AppCompactView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_webview);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("headerData"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Only text that URLUtil accepts as a URL is fetched. Any other text is taken as the HTML
        // of the page and rendered directly with no base address, so relative links and resources
        // in it have nothing to resolve against.
        if (URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
}
