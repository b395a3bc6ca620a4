/*
 * Shows a PayPal checkout page in a WebView and reports the result to the app's main Cordova web
 * view. onCreate reads the page HTML, a base URL and a page type from the launching intent, then
 * loads the HTML. It also installs a client that checks each URL the page navigates to for known
 * success or cancel markers. On a match it runs a JavaScript callback on
 * HomeActivity.cordovaWebView, chosen by page type, and finishes with a slide-back animation. The
 * back key and the action-bar icon open a yes/no dialog instead, and the dialog's callback reports
 * the result and closes the screen.
 */
package com.brivenia.appypie.payment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PaypalActivity extends AppCompactView{
	private WebView webView;
	private String htmlData,bashUrl,pageType;
	private ProgressBar pb;
	/**
	 * Set only when the PayPal success URL is seen. The dialog's success callback reports and
	 * closes only while this is true.
	 */
	private boolean isPaymentSuccess = false;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		setLayoutView(R.layout.activity_paypal);
		configActionBar();
		webView=(WebView)findViewById(R.id.webView);
		// The "htmldata" extra is the page passed to loadData. "bashUrl" is the prefix that the
		// PayPal success and cancel URLs must start with. "pageType" picks which JavaScript
		// callback is run.
		htmlData=getIntent().getStringExtra("htmldata");
		bashUrl=getIntent().getStringExtra("bashUrl");
		pageType=getIntent().getStringExtra("pageType");
		pb=(ProgressBar)findViewById(R.id.progressbar);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Overview mode, wide viewport and initial scale 1 are set together so the page first
		// appears zoomed out to fit the screen; built-in zoom lets the user enlarge it.
		webView.setInitialScale(1);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.loadData(htmlData, "text/html", "UTF-8");
		webView.setWebViewClient(new WebViewClient() { 
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}
			// The branches are tested in order and the first match wins, so a URL containing both
			// "successformbuilder" and "successsignup" takes the form-builder path. The contains
			// checks match anywhere in the URL. The PayPal success and cancel checks need the URL
			// to start with bashUrl followed by the fixed path.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				System.out.println("alex lee url:::" + url);
				String orderid=null;
				if(url.contains("successformbuilder")){
					HomeActivity.cordovaWebView
					.loadUrl("javascript:Appyscript.showFormbuilderAlert();");
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

				}else if(url.contains("successsignup")){
					// If the URL cannot be parsed, the exception is swallowed and the map stays
					// empty, so map.get("tx") is null and the script gets the text 'null'.
					// Example: when the query maps tx to AB12 on a login page, the script run is
					// callbackAfterPaymentOnSingup('Success','AB12').
					Map<String, String> map=new HashMap<String, String>();
					try{
						  map = StaticData.splitQuery(new URL(url));
					}catch(Exception e){}


					if(pageType!=null && pageType.equalsIgnoreCase("login")){
						HomeActivity.cordovaWebView
						.loadUrl("javascript:callbackAfterPaymentOnSingup('Success','" + map.get("tx") + "');");
					}else{
						HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.successSignUp();");
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

				} else if(url.startsWith(bashUrl+ "/paypalmobile/success")){		      
					//PayPal payment successful.
					isPaymentSuccess = true;
					// Any page type other than "ecommerce" falls through to the food callback
					// here. The "pageType" extra must be present, because the result of getString
					// is used directly.
					if (getIntent().getExtras().getString("pageType")
							.equalsIgnoreCase("ecommerce")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:updateStatusFromNativeSide('Success','" + orderid + "');");
					} else {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + orderid + "');");
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

		        } else if(url.startsWith(bashUrl+ "/paypalmobile/cancel")){
		        	//PayPal payment canceled.
					if (getIntent().getExtras().getString("pageType")
							.equalsIgnoreCase("ecommerce")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:updateStatusFromNativeSide('failure','" + orderid + "');");
					} else {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:foodUpdateStatusFromNativeSide('failure','" + orderid + "');");
					}
					finish();

					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

		       }else if(url.contains("newsstand-success")){
					HomeActivity.cordovaWebView
							.loadUrl("javascript:inappSuccessPaypal('success','"+orderid+"');");
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}
				view.loadUrl(url);

				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				System.out.println("alex lee url:onPageFinished::" + url);
				// Works with onPageStarted: the spinner shows when each page starts loading and
				// hides when it finishes.
				pb.setVisibility(View.GONE);
				
			}

		});
		
	}
	/**
	 * Reads "pageTitle" from the intent extras, so the launching intent must carry an extras
	 * bundle.
	 */
	private void configActionBar() {

		getSupportActionBar().setHomeButtonEnabled(true);
		String pageTitle = getIntent().getExtras().getString("pageTitle");

		setTitle(pageTitle);
	}
	
	/**
	 * Does not close the screen itself; the yes/no dialog decides through appypieCallback.
	 */
	@Override
	public void onBackPressed() {

		StaticData
		.showYesAndNoAlertDialog(
				PaypalActivity.this,
				null,
				"Do you want to cancel payment process??",
				appypieCallback);
	}
	/**
	 * Handles the dialog result. success acts only after the PayPal success URL was seen: it sends
	 * 'Success' for ecommerce or food and 'failure' for login. failure sends 'failure' for those
	 * same three page types. Other page types get no script call, but both handlers still finish
	 * the activity when they act.
	 */
	AppypieCallback<String>  appypieCallback			=		new AppypieCallback<String>(){
		@Override
		public void success(String t) {
				
			if (isPaymentSuccess) {
				String orderid = null;
				if (getIntent().getExtras().getString("pageType")
						.equalsIgnoreCase("ecommerce")) {

					HomeActivity.cordovaWebView
							.loadUrl("javascript:updateStatusFromNativeSide('Success','" + orderid + "');");

				} else if (getIntent().getExtras().getString("pageType")
						.equalsIgnoreCase("food")) {
					HomeActivity.cordovaWebView
							.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + orderid + "');");

				} else if (pageType != null && pageType.equalsIgnoreCase("login")) {
					HomeActivity.cordovaWebView
							.loadUrl("javascript:callbackAfterPaymentOnSingup('failure','" + orderid + "');");
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		}
		@Override
		public void failure(String t) {
			
			String orderid = null;
			if (getIntent().getExtras().getString("pageType")
					.equalsIgnoreCase("ecommerce")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:updateStatusFromNativeSide('failure','" + orderid + "');");
			} else if (getIntent().getExtras().getString("pageType")
					.equalsIgnoreCase("food")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:foodUpdateStatusFromNativeSide('failure','" + orderid + "');");
			} else if (pageType != null && pageType.equalsIgnoreCase("login")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:callbackAfterPaymentOnSingup('failure','" + orderid + "');");
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		}
	};

	/**
	 * Sends the action-bar icon through the same cancel dialog as the back key.
	 */
	@Override
	public void setIcon1OnClick() {
		super.setIcon1OnClick();
		this.onBackPressed();
	}
}
