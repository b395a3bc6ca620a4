/*
 * Runs a hosted payment checkout in a WebView and reports the result to the app's main web view by
 * running JavaScript there. onCreate reads the order and merchant fields from the launching
 * intent, derives the success path from pageType, and posts a signed form built by getPostString
 * to the gateway. The WebViewClient watches each finished page URL: the gateway response page
 * marks the payment as in progress, the failure page clears that flag, and the success page
 * triggers a delayed status callback chosen by pageType. The back key and setIcon1OnClick go
 * through a confirmation dialog whose callback either warns that payment is in progress or sends a
 * cancel status and closes the screen.
 */
package com.brivenia.appypie.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class AppypiePayUActivity extends AppCompactView {

	private static final String TAG = "AppypiePayUActivity";
	WebView webviewPayment;
	/**
	 * Read from intent extras in onCreate. orderid is also the gateway transaction id and is
	 * passed into the status JavaScript calls.
	 */
	String amount, orderid, appid, email, firstName, lastName, mobile;
	private ProgressBar progressbar;
	private RelativeLayout rl_headerbackground;
	private TextView tv_title;
	/**
	 * salt goes only into the checksum and is never posted.
	 */
	private String key, salt;
	private String baseUrl = "";
	/**
	 * Path appended to baseUrl to form the success URL. It is posted as surl and matched in
	 * onPageFinished, so the two uses must stay the same.
	 */
	private String relativeIPNUrul = "";
	String pageType = "";
	/**
	 * Set true when the gateway response page finishes loading and false when the failure page
	 * does; it controls the cancel flow.
	 */
	private boolean isPaymentInProgress;
	/**
	 * Callback for the cancel confirmation shown by onBackPressed. While a payment is in progress,
	 * both outcomes only show a wait message.
	 */
	AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {

		@Override
		public void success(String result) {
			if (isPaymentInProgress) {
				StaticData.showAlertDialog(AppypiePayUActivity.this, null,
						"Please, wait payment in progress", null);
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void failure(String error) {
			if (isPaymentInProgress) {
				StaticData.showAlertDialog(AppypiePayUActivity.this, null,
						"Please, wait payment in progress", null);
			} else {
				// When no payment is in progress, it tells the web side the order was cancelled
				// through the JavaScript function that matches pageType. Other page types get no
				// call but the screen still closes.
				if (pageType.equalsIgnoreCase("food")) {
					HomeActivity.cordovaWebView
							.loadUrl("javascript:foodUpdateStatusFromNativeSide('Cancel','"
									+ orderid + "');");
				}else if(pageType.equalsIgnoreCase("formbuilder")){
					HomeActivity.cordovaWebView
							.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('failure');");
				}else if(pageType.equalsIgnoreCase("ecom")){
					HomeActivity.cordovaWebView
							.loadUrl("javascript:updateStatusFromNativeSide('Cancel','"
									+ orderid + "');");
				}

				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			progressbar.setVisibility(View.GONE);
		}
	};
	/**
	 * Used after the plain success alert, so acknowledging that alert closes the activity.
	 */
	AppypieCallback<String> appypieCallbackTem = new AppypieCallback<String>() {

		@Override
		public void success(String result) {
			finish();

		}

		@Override
		public void failure(String error) {

		}
	};

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setLayoutView(R.layout.activity_appypie_payu);
		configActionBar();

		final  Intent i = getIntent();
		amount = i.getStringExtra("amount");
		orderid = i.getStringExtra("orderid");
		appid = i.getStringExtra("appId");
		firstName = i.getStringExtra("firstName");
		lastName = i.getStringExtra("lastName");
		email = i.getStringExtra("email");
		mobile = i.getStringExtra("mobile");
		key = i.getStringExtra("key");
		salt = i.getStringExtra("salt");
	    // Both baseUrl and pageType are trimmed, so both extras must be present.
	    baseUrl = i.getStringExtra("baseUrl").trim();
	    pageType = i.getStringExtra("pageType").trim();

		// Example: orderid 42 and appid 7 with pageType ecom give
		// /services/payu-success/orderId/42/appId/7, which is appended to baseUrl.
		if(pageType.equalsIgnoreCase("formbuilder")){
			relativeIPNUrul = "/paypalmobile/notify-form-builder-payu-money/orderId/" + orderid + "/appId/" + appid;
		}else {
			relativeIPNUrul = "/services/payu-success/orderId/" + orderid + "/appId/" + appid;
		}


		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);

		webviewPayment = (WebView) findViewById(R.id.wv_payU);

		webviewPayment.getSettings().setJavaScriptEnabled(true);
		webviewPayment.getSettings().setDomStorageEnabled(true);
		webviewPayment.getSettings().setLoadWithOverviewMode(true);
		webviewPayment.getSettings().setUseWideViewPort(true);
		webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewPayment.getSettings().setSupportMultipleWindows(true);
		webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Registers PayUJavaScriptInterface under the name PayUMoney so that page scripts can call
		// its success method.
		webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(), "PayUMoney");
		webviewPayment.getSettings().setBuiltInZoomControls(true);
		webviewPayment.getSettings().setSupportZoom(true);
		webviewPayment.setInitialScale(1);
		webviewPayment.requestFocus();
		webviewPayment.requestFocusFromTouch();
		StringBuilder url_s = new StringBuilder();
		url_s.append("https://secure.payu.in/_payment");
		// The form from getPostString is encoded as UTF-8 bytes and sent as the POST body.
		webviewPayment.postUrl(url_s.toString(),EncodingUtils.getBytes(getPostString(),"utf-8"));

		webviewPayment.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("manoj payu:onPageFinished::" + url);

				// The two checks are exclusive: the response-page prefix sets the flag, and an
				// exact match with the furl posted by getPostString clears it.
				if (url != null && url.startsWith("https://secure.payu.in/indus_response")) {

					isPaymentInProgress = true;
				} else if (url != null && url.equals(baseUrl + "/services/payu-failure")) {

					isPaymentInProgress = false;
				}

				// Every page finish schedules the bar to hide 3 seconds later, but only when the
				// bar is showing.
				if (progressbar.getVisibility() == View.VISIBLE) {

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressbar.setVisibility(View.GONE);
						}
					}, 3000);

				}

				// Payment success page reached: report back to the web side after a delay
				 if (url != null && url.equals(baseUrl+relativeIPNUrul)) {
						// Shows the bar again to cover the 5 second wait before the status
						// callback runs.
						progressbar.setVisibility(View.VISIBLE);
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Each known pageType calls its own JavaScript function and closes
								// the screen. Login has a branch only here, and any other type
								// shows an alert that closes the screen through
								// appypieCallbackTem.
								if (pageType.equalsIgnoreCase("food")) {
									HomeActivity.cordovaWebView
											.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','"
													+ orderid + "');");
									finish();
								} else if (pageType.equalsIgnoreCase("Login")) {
									HomeActivity.cordovaWebView
											.loadUrl("javascript:Appyscript.successSignUp();");
									finish();
								}else if(pageType.equalsIgnoreCase("formbuilder")){
									HomeActivity.cordovaWebView
											.loadUrl("javascript:callbackForPayUInFormbuilderFromNative('success');");
									finish();
								}else if(pageType.equalsIgnoreCase("ecom")){
									HomeActivity.cordovaWebView
											.loadUrl("javascript:updateStatusFromNativeSide('Success','"
													+ orderid + "');");
									finish();
								}else{
									StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);
								}
							}
						}, 5000);
					}


			}

			public void onReceivedSslError(WebView view) {
				progressbar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

	}

	private void configActionBar() {
		getSupportActionBar().setHomeButtonEnabled(true);
		// The title comes from the pageTitle extra, so getExtras must not return null.
		String pageTitle = getIntent().getExtras().getString("pageTitle");
		setTitle(pageTitle);
	}

	@Override
	public void setIcon1OnClick() {
		// Sends the header icon through the same cancel confirmation as the back key.
		super.setIcon1OnClick();
		onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Builds the form body as key=value pairs joined by &, with each pair followed by & except the
	 * final service_provider pair. The hash field is added only when SHA-512 is available. If
	 * getInstance throws, the stack trace is printed and the form is sent without a hash.
	 */
	private String getPostString() {
		String productInfo = "Purchased Product.";

		final StringBuilder post = new StringBuilder();
		post.append("key=");
		post.append(key);
		post.append("&");
		post.append("txnid=");
		post.append(orderid);
		post.append("&");
		post.append("amount=");
		post.append(amount);
		post.append("&");
		post.append("productinfo=");
		post.append(productInfo);
		post.append("&");
		post.append("firstname=");
		post.append(firstName);
		post.append("&");
		post.append("email=");
		post.append(email);
		post.append("&");
		post.append("phone=");
		post.append(mobile);
		post.append("&");
		post.append("surl=");
		post.append(baseUrl+relativeIPNUrul);
		post.append("&");
		post.append("furl=");
		post.append(baseUrl+"/services/payu-failure");
		post.append("&");

		// The checksum string is key|txnid|amount|productinfo|firstname|email, then eleven pipes
		// that leave ten empty fields, then salt. Its values and order must match the posted
		// fields.
		StringBuilder checkSumStr = new StringBuilder();

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-512");
			checkSumStr.append(key);
			checkSumStr.append("|");
			checkSumStr.append(orderid);
			checkSumStr.append("|");
			checkSumStr.append(amount);
			checkSumStr.append("|");
			checkSumStr.append(productInfo);
			checkSumStr.append("|");
			checkSumStr.append(firstName);
			checkSumStr.append("|");
			checkSumStr.append(email);
			checkSumStr.append("|||||||||||");
			checkSumStr.append(salt);
			// getBytes without a charset uses the platform's default encoding.
			digest.update(checkSumStr.toString().getBytes());

			String result = bytesToHexString(digest.digest());
			post.append("hash=");
			post.append(result);
			post.append("&");
			Log.i(TAG, "SHA result is " + result);

		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		post.append("service_provider=");
		post.append("payu_paisa");

		return post.toString();

	}

	// Lowercase hex, two digits per byte
	private static String bytesToHexString(byte[] bytes) {
		// Masking with 0xFF makes each byte unsigned: -1 gives 255, written ff, and 10 gives a,
		// padded to 0a. A 64-byte SHA-512 digest becomes 128 characters.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key never closes the screen directly; the dialog
		// callback decides.
		StaticData.showYesAndNoAlertDialog(this, null, "Do you want to cancel payment process??", appypieCallback);
		progressbar.setVisibility(View.GONE);

	}

	/**
	 * Closes the screen without sending any status to the web side.
	 */
	public void close(View view) {
		finish();
	}

	/**
	 * Bridge object registered as PayUMoney in onCreate.
	 */
	final private class PayUJavaScriptInterface {

		PayUJavaScriptInterface() {
		}

		/**
		 * Page scripts call this through the PayUMoney bridge. It moves to the UI thread, then
		 * waits 2 seconds on a Timer before running the pageType status callback. The TimerTask
		 * itself runs on the Timer's own thread.
		 */
		public void success(long id, final String paymentId) {

			AppypiePayUActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Timer timer = null;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Uses the same mapping as the success-page handler in onPageFinished
							// but has no Login branch, so a Login pageType falls through to the
							// alert.
							if (pageType.equalsIgnoreCase("food")) {
								HomeActivity.cordovaWebView
										.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','"
												+ orderid + "');");
								finish();
							}else if(pageType.equalsIgnoreCase("formbuilder")){
								HomeActivity.cordovaWebView
										.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('success');");
								finish();
							}else if(pageType.equalsIgnoreCase("ecom")){
								HomeActivity.cordovaWebView
										.loadUrl("javascript:updateStatusFromNativeSide('Success','"
												+ orderid + "');");
								finish();
							}else{
								StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);
							}

						}
					}, 2000);

				}
			});
		}

	}
}
