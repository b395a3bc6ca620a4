/*
 * Creates a Stripe charge on a background thread and passes the result to the Cordova web view.
 * doInBackground takes seven positional strings and turns the decimal amount into the currency's
 * smallest unit. It then sets the global Stripe API key and calls Charge.create; any exception
 * gives a null charge. onPostExecute calls a JavaScript function chosen by page type, passing the
 * charge id on success and null otherwise.
 */
package com.brivenia.appypie.payment;

import android.os.AsyncTask;

import com.brivenia.appypie.HomeActivity;
import com.stripe.Stripe;
import com.stripe.model.Charge;

import java.util.HashMap;
import java.util.Map;

public class StripePaymentAsync extends AsyncTask<String, String, Charge> {


	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterward on the main
	 * thread.
	 */
	String pageType;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Charge doInBackground(String... params) {


		// Expects params in this order: token, secret key, amount, currency, extra, description,
		// page type. With fewer than seven, an exception is thrown before any charge is made.
		String tokenid = params[0];
		String stripe_client_id = params[1];
		String totalAmountPar = params[2];
		String currency = params[3];
		String extra = params[4];
		String discriptionn = params[5];
		pageType = params[6];
		float convertAmount;


		// Stripe takes amounts in the currency's smallest unit. The multiplier is 1000 for the
		// listed three-decimal currencies, 5 for MGA and MRO, and 100 for all others. Examples:
		// "12.345" KWD gives 12345, and "19.99" USD gives 1999 after rounding.
		if(currency.equalsIgnoreCase("MGA") || currency.equalsIgnoreCase("MRO"))
		{
			convertAmount=Float.parseFloat(totalAmountPar) * 5;
		}
		else if(
				(currency.equalsIgnoreCase("BHD")) ||
						(currency.equalsIgnoreCase("IQD")) ||
						(currency.equalsIgnoreCase("KWD")) ||
						(currency.equalsIgnoreCase("LYD")) ||
						(currency.equalsIgnoreCase("OMR")) ||
						(currency.equalsIgnoreCase("TND")))
		{
			convertAmount=Float.parseFloat(totalAmountPar) * 1000;
		}
		else if(currency.equalsIgnoreCase("USD"))
		{
			convertAmount=Float.parseFloat(totalAmountPar) * 100;
		}
		else
		{
			convertAmount=Float.parseFloat(totalAmountPar) * 100;
		}



		String totalAmount = String.valueOf(Math.round(convertAmount));
		// Stripe.apiKey is static, so each run replaces the key used by every later Stripe call in
		// the process.
		Stripe.apiKey = stripe_client_id;
		Map<String, Object> chargeParams = new HashMap<String, Object>();
		chargeParams.put("amount", totalAmount);
		chargeParams.put("currency", currency);
		chargeParams.put("source", tokenid);
		chargeParams.put("description", discriptionn);
		Charge responseee = null;
		try {
			responseee = Charge.create(chargeParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("catch (Exception e)::" + e.getMessage());
		}
		return responseee;
	}

	@Override
	protected void onPostExecute(Charge result) {
		super.onPostExecute(result);
		if(result != null)
		{

			// Only a status of "succeeded" or "paid" counts as success. Any other status, like a
			// null charge, sends null to the same page-type callback.
			if (result.getStatus() != null && (result.getStatus().equalsIgnoreCase("succeeded")
					|| result.getStatus().equalsIgnoreCase("paid"))) {

				// food and formbuilder have their own callbacks; every other page type uses
				// submitOrderByStripe.
				if(pageType.equalsIgnoreCase("food"))
				{
					HomeActivity.cordovaWebView.loadUrl("javascript:foodSubmitOrderByStripe('" + result.getId() + "');");
				}else if(pageType.equalsIgnoreCase("formbuilder")){
					HomeActivity.cordovaWebView.loadUrl("javascript:stripePaymentCallbackInFormbuilder('"+result.getId()+"');");
				}
				else
				{
					HomeActivity.cordovaWebView.loadUrl("javascript:submitOrderByStripe('" + result.getId() + "');");
				}
			}else{
				if(pageType.equalsIgnoreCase("food"))
				{
					HomeActivity.cordovaWebView
							.loadUrl("javascript:foodSubmitOrderByStripe(null);");
				}
				else if(pageType.equalsIgnoreCase("formbuilder")){
					HomeActivity.cordovaWebView.loadUrl("javascript:stripePaymentCallbackInFormbuilder(null);");
				}
				else
				{
					HomeActivity.cordovaWebView
							.loadUrl("javascript:submitOrderByStripe(null);");
				}
			}
		}
		else
		{
			if(pageType.equalsIgnoreCase("food"))
			{
				HomeActivity.cordovaWebView
						.loadUrl("javascript:foodSubmitOrderByStripe(null);");
			}else if(pageType.equalsIgnoreCase("formbuilder")){
				HomeActivity.cordovaWebView.loadUrl("javascript:stripePaymentCallbackInFormbuilder(null);");
			}
			else
			{
				HomeActivity.cordovaWebView
						.loadUrl("javascript:submitOrderByStripe(null);");
			}
		}
	}
}
