/*
 * Checks the payment flows that the web page starts through the bridge: PayU and PayPal screens,
 * card payment with Stripe objects, and Google in-app purchase. Results come from test hooks on
 * BillingProcessor and Charge, which setUp resets before each launch, and from addresses fed to
 * the screens' web view clients as a payment site would send them. Each flow is judged by the last
 * JavaScript URL the app loads into the page, whose callback name depends on the page type passed
 * in, and by whether the payment screen closes.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.stripe.model.Charge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PaymentsTest {

    private static final String SHOP = "http://shop.example";
    private AppHost host;

    @Before
    public void setUp() {
        // The purchase and paid hooks are static, so they are reset before each launch, together
        // with the recorded loads and posts.
        BillingProcessor.setPurchasedForTest(null);
        Charge.setPaidForTest(false);
        RecordingWebViewShadow.loaded.clear();
        RecordingWebViewShadow.posted.clear();
        host = AppHost.launch();
        // Set after the launch, so the payment calls build their return addresses on this shop
        // address.
        HomeActivity.baseUrl = SHOP;
    }

    private Activity openPayu(String pageType) throws Exception {
        // Amount, order id, app id, names, email, phone, key, salt, shop address, page type and
        // title, in the order the bridge method takes them.
        host.call("openPayuView", "100.50", "ord1", "app1", "Ann", "Lee", "ann@example.com", "999", "KEY1", "SALT1",
                SHOP, pageType, "Pay");
        host.settle(100);
        return host.top();
    }

    // The screen's web page goes to an address, as the payment site sends it there
    private static void reach(Activity screen, String webViewId, String url) {
        WebView web = (WebView) AppHost.view(screen, webViewId);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both client callbacks are called directly, in the order a real load raises them, because
        // nothing actually loads the address.
        client.shouldOverrideUrlLoading(web, url);
        client.onPageFinished(web, url);
    }

    private void back(Activity screen, String answer) {
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The answer picks the dialog's positive or negative button, and settling lets whatever
        // the button starts run.
        dialog.getButton(answer.equals("Yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle(100);
    }

    private void payByCard(String number, String month, String year, String cvc, String amount, String currency,
                           String pageType) throws Exception {
        host.call("goForCreditCardPayment", number, month, year, cvc, "Ann Lee", amount, "o1", "pk_test_1",
                "sk_test_1", currency, "Order o1", pageType);
        host.settle(500);
    }

    // The id of the charge the page was given, checking the callback's name
    private String chargeId(String callback) {
        // Pattern.quote escapes the callback's parentheses and quote, and the id must start with
        // ch_ and be followed only by the closing quote, parenthesis and semicolon. For example,
        // javascript:foodSubmitOrderByStripe('ch_123'); gives ch_123.
        Matcher m = Pattern.compile(Pattern.quote("javascript:" + callback + "('") + "(ch_\\w+)'\\);").matcher(host.lastLoaded());
        // The loaded URL is the failure message, so a mismatch shows what the page actually
        // received.
        assertTrue(host.lastLoaded(), m.matches());
        return m.group(1);
    }

    @Test
    public void payuPostsTheHashedOrderAndReportsSuccessPerPageType() throws Exception {
        Activity payu = openPayu("food");
        String surl = SHOP + "/services/payu-success/orderId/ord1/appId/app1";
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        // The expected hash is SHA-512 of key, order id, amount, product info, first name, email,
        // ten empty fields and salt, joined by bars. It is written as 128 hex digits, with leading
        // zeros kept.
        String hash = String.format("%0128x", new BigInteger(1,
                sha.digest("KEY1|ord1|100.50|Purchased Product.|Ann|ann@example.com|||||||||||SALT1".getBytes())));
        assertEquals("https://secure.payu.in/_payment", host.lastLoaded());
        assertEquals("key=KEY1&txnid=ord1&amount=100.50&productinfo=Purchased Product.&firstname=Ann"
                + "&email=ann@example.com&phone=999&surl=" + surl + "&furl=" + SHOP + "/services/payu-failure"
                + "&hash=" + hash + "&service_provider=payu_paisa", RecordingWebViewShadow.posted.get(0));
        reach(payu, "wv_payU", surl);
        // The success callback and the close are checked only after 5200 ms of settling.
        host.settle(5200);
        assertEquals("javascript:foodUpdateStatusFromNativeSide('Success','ord1');", host.lastLoaded());
        assertTrue(payu.isFinishing());

        payu = openPayu("formbuilder");
        surl = SHOP + "/paypalmobile/notify-form-builder-payu-money/orderId/ord1/appId/app1";
        // A formbuilder page puts a different success address into the posted form.
        assertTrue(RecordingWebViewShadow.posted.get(1).contains("&surl=" + surl + "&"));
        reach(payu, "wv_payU", surl);
        host.settle(5200);
        assertEquals("javascript:callbackForPayUInFormbuilderFromNative('success');", host.lastLoaded());
        assertTrue(payu.isFinishing());
    }

    @Test
    public void payuBackCancelsUnlessThePaymentIsInProgress() throws Exception {
        Activity payu = openPayu("ecom");
        back(payu, "No");
        assertFalse(payu.isFinishing());
        // Once the PayU response address is reached, the payment counts as in progress, so Yes on
        // back only shows a wait message.
        reach(payu, "wv_payU", "https://secure.payu.in/indus_response?mihpayid=1");
        back(payu, "Yes");
        assertFalse(payu.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please, wait payment in progress", message.getText().toString());
        // The failure address ends that state, so back then cancels with the order id and closes
        // the screen.
        reach(payu, "wv_payU", SHOP + "/services/payu-failure");
        back(payu, "Yes");
        assertEquals("javascript:updateStatusFromNativeSide('Cancel','ord1');", host.lastLoaded());
        assertTrue(payu.isFinishing());
    }

    @Test
    public void paypalShowsThePageAndEachAddressLoadsItsCallbackAndCloses() throws Exception {
        // Each row holds a page type, the address reached, and the callback expected there. A null
        // callback means the screen must stay open and load no callback.
        String[][] routes = {
                {"ecommerce", SHOP + "/paypalmobile/success?tx=7", "javascript:updateStatusFromNativeSide('Success','null');"},
                {"food", SHOP + "/paypalmobile/cancel", "javascript:foodUpdateStatusFromNativeSide('failure','null');"},
                {"login", "https://pay.example/successsignup?tx=TX9", "javascript:callbackAfterPaymentOnSingup('Success','TX9');"},
                {"signup", "https://pay.example/successsignup", "javascript:Appyscript.successSignUp();"},
                {"formbuilder", "https://pay.example/successformbuilder", "javascript:Appyscript.showFormbuilderAlert();"},
                {"newsstand", "https://pay.example/newsstand-success", "javascript:inappSuccessPaypal('success','null');"},
                {"ecommerce", "https://pay.example/checkout", null},
        };
        for (String[] route : routes) {
            host.call("openPaypal", "<form action='https://pay.example'></form>", route[0], "PayPal");
            host.settle(100);
            Activity paypal = host.top();
            // The form is loaded as page data, not as an address.
            assertEquals("<form action='https://pay.example'></form>",
                    shadowOf((WebView) AppHost.view(paypal, "webView")).getLastLoadData().data);
            reach(paypal, "webView", route[1]);
            // The address is the assertion message, so a failing row names itself.
            assertEquals(route[1], route[2] != null, host.loaded().contains(route[2]));
            assertEquals(route[1], route[2] != null, paypal.isFinishing());
        }
        // The last row's screen is still open, and leaving it with Yes reports failure.
        back(host.top(), "Yes");
        assertEquals("javascript:updateStatusFromNativeSide('failure','null');", host.lastLoaded());
    }

    @Test
    public void cardChecksEachRuleBeforeAnyCharge() throws Exception {
        // Charge is set to pay, so the null callbacks below show that each of the first four cards
        // is refused before any charge is made.
        Charge.setPaidForTest(true);
        payByCard("4242424242424241", "12", "2030", "123", "10.00", "EUR", "food");
        assertEquals("javascript:foodSubmitOrderByStripe(null);", host.lastLoaded());
        payByCard("4222222222222", "12", "2030", "123", "10.00", "EUR", "ecom");
        assertEquals("javascript:submitOrderByStripe(null);", host.lastLoaded());
        payByCard("4242424242424242", "1", "2020", "123", "10.00", "EUR", "formbuilder");
        assertEquals("javascript:stripePaymentCallbackInFormbuilder(null);", host.lastLoaded());
        payByCard("378282246310005", "12", "2030", "123", "10.00", "EUR", "food");
        assertEquals("javascript:foodSubmitOrderByStripe(null);", host.lastLoaded());
        // The fifteen-digit number starting with 37 is accepted with a four-digit CVC, and a
        // charge id comes back.
        payByCard("378282246310005", "12", "2030", "1234", "10.00", "EUR", "food");
        chargeId("foodSubmitOrderByStripe");
        // An empty publishable key makes the page show the invalid-card alert.
        host.call("goForCreditCardPayment", "4242424242424242", "12", "2030", "123", "Ann", "10.00", "o1", "",
                "sk_test_1", "EUR", "Order o1", "food");
        host.settle(500);
        assertEquals("javascript:Appyscript.hideIndicator();Appyscript.alert('Enter valid card.');", host.lastLoaded());
    }

    @Test
    public void cardChargeIsUnpaidUnlessPaidAndConvertsTheAmountPerCurrency() throws Exception {
        // Without the paid hook, a valid card still gives a null callback for each page type.
        payByCard("4242424242424242", "12", "2030", "123", "10.00", "EUR", "food");
        assertEquals("javascript:foodSubmitOrderByStripe(null);", host.lastLoaded());
        payByCard("4242424242424242", "12", "2030", "123", "10.00", "EUR", "formbuilder");
        assertEquals("javascript:stripePaymentCallbackInFormbuilder(null);", host.lastLoaded());

        Charge.setPaidForTest(true);
        // Each row holds amount, currency, page type, callback, and the amount the charge must
        // record: 10.29 USD gives 1029, 1.250 KWD gives 1250, and 100 MGA gives 500.
        String[][] paid = {
                {"10.29", "USD", "food", "foodSubmitOrderByStripe", "1029"},
                {"10.00", "EUR", "formbuilder", "stripePaymentCallbackInFormbuilder", "1000"},
                {"1.250", "KWD", "ecom", "submitOrderByStripe", "1250"},
                {"100", "MGA", "ecom", "submitOrderByStripe", "500"},
        };
        for (String[] p : paid) {
            payByCard("4242424242424242", "12", "2030", "123", p[0], p[1], p[2]);
            // The charge is fetched by the id the page was given, and its amount is compared, with
            // the currency as the failure message.
            assertEquals(p[1], Long.valueOf(p[4]), Charge.retrieve(chargeId(p[3])).getAmount());
        }
    }

    @Test
    public void googleInAppPurchaseIsUnpaidUnlessTheTestBuys() throws Exception {
        host.call("paymentViaGoogleIAP", "gold", "PUBLIC_KEY", "purchase");
        host.settle(500);
        // With no purchase set, the page gets the error callback with the product id.
        assertEquals("javascript:inappSuccess('rrror','gold');", host.lastLoaded());

        // Only the product id set here counts as bought.
        BillingProcessor.setPurchasedForTest("gold.monthly");
        host.call("paymentViaGoogleIAP", "gold.monthly", "PUBLIC_KEY", "subscription");
        host.settle(500);
        assertEquals("javascript:inappSuccess('success','gold.monthly');", host.lastLoaded());
    }
}
