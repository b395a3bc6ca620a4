/*
 * Loads the url extra in a web view titled by headerName, with an optional bar of back, forward
 * and reload buttons and an optional share icon. The web view is kept in a field so the bar's
 * listeners and the share icon act on the page now shown.
 */
package com.brivenia.appypie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.customView.AppCompactView;

// A website in the app: isShowNaviagtion adds a back, forward and reload bar,
// shareUrlCheck "On" a share icon for the address
public class WebsiteViewActivity extends AppCompactView {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_website_view);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("headerName"));
        url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        // The bar is hidden when the extra is absent, since getBooleanExtra falls back to false.
        findViewById(R.id.navigationBar).setVisibility(getIntent().getBooleanExtra("isShowNaviagtion", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.webBack).setOnClickListener(v -> {
            // On the first page this button does nothing rather than leaving the screen; the
            // system back key still closes it.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        findViewById(R.id.webForward).setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        findViewById(R.id.webReload).setOnClickListener(v -> webView.reload());

        if ("On".equalsIgnoreCase(getIntent().getStringExtra("shareUrlCheck"))) {
            setIcon2(android.R.drawable.ic_menu_share);
        }
    }

    // Shares the address of the page shown
    @Override
    public void setIcon2OnClick() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Falls back to the starting url while the web view reports no address yet.
        share.putExtra(Intent.EXTRA_TEXT, webView.getUrl() != null ? webView.getUrl() : url);
        startActivity(Intent.createChooser(share, "Share via"));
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
