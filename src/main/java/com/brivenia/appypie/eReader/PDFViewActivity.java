/*
 * Shows the PDF at the pdfUrls extra through the online document viewer, titled by pagetitle, in a
 * web view with JavaScript on.
 */
package com.brivenia.appypie.eReader;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

// A PDF shown in a web view: the web view cannot show a PDF itself, an online viewer shows it
public class PDFViewActivity extends AppCompactView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_webview);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("pagetitle"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient keeps the viewer's own navigation inside this web view.
        webView.setWebViewClient(new WebViewClient());
        // Uri.encode escapes the PDF address, so its own ?, & and = stay inside the viewer's url
        // parameter rather than being read as parameters of the viewer's address.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getStringExtra("pdfUrls")));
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
