/*
 * Runs a CRM sign-in page in a web view and watches its navigation for the redirect address named
 * in the sign-in URL. When that address is reached, its code query parameter is taken and posted
 * with the key, crmType and quoteData extras to the backend. The screen then closes whatever the
 * result. A redirect without a code shows a failure toast and closes at once.
 */
package com.brivenia.appypie;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.util.HashMap;
import java.util.Map;

// The CRM sign-in: when it comes back to its redirect address with the code, the quote is sent
// with the code, key and crmType to the backend, and the screen closes
public class CRMWebviewActivity extends AppCompactView {

    /**
     * The sign-in URL's redirect_uri parameter; null when the URL has none, and then no page is
     * intercepted.
     */
    private String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_webview);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("headerData"));
        String url = getIntent().getStringExtra("url");
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_uri");

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String address) {
                // Any other address loads normally in the web view; matching is a prefix test, so
                // the redirect address with any query string added still matches.
                if (redirectUrl == null || !address.startsWith(redirectUrl)) {
                    return false;
                }
                String code = Uri.parse(address).getQueryParameter("code");
                if (code == null) {
                    StaticData.showShortToast(CRMWebviewActivity.this, "Sign-in failed");
                    finish();
                } else {
                    sendQuote(code);
                }
                // Returning true keeps the web view from loading the redirect address itself.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    // Posts the quote to the redirect address's path on the backend
    private void sendQuote(String code) {
        Map<String, String> quote = new HashMap<>();
        quote.put("code", code);
        quote.put("key", getIntent().getStringExtra("key"));
        quote.put("crmType", getIntent().getStringExtra("crmType"));
        quote.put("quoteData", getIntent().getStringExtra("quoteData"));
        // The target is HomeActivity.baseUrl followed by only the redirect's path, so a redirect
        // to a page at /crm/callback posts to baseUrl + /crm/callback; both callbacks close the
        // screen.
        DALRemote.apiHitAsJsonRequest(this, HomeActivity.baseUrl + Uri.parse(redirectUrl).getPath(), quote, new AppypieCallback<String>() {
            @Override
            public void success(String data) {
                StaticData.showShortToast(CRMWebviewActivity.this, "Quote sent");
                finish();
            }

            @Override
            public void failure(String data) {
                Log.e("CRMWebviewActivity", "Quote not sent " + data);
                StaticData.showShortToast(CRMWebviewActivity.this, "Unable to send the quote");
                finish();
            }
        });
    }

    @Override
    public void setIcon1OnClick() {
        finish();
    }
}
