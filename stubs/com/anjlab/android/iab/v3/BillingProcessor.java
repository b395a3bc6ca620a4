// Stand-in for the anjlab in-app billing library's BillingProcessor. Google Play billing is an
// outside payment service that is not rebuilt here, and it answers unpaid: purchase()/subscribe()
// report onBillingError unless a test called setPurchasedForTest(productId), in which case the
// product is bought and owned (consumePurchase clears it). Answers are posted on the main looper.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final int USER_CANCELED = 1;
    private static final Set<String> willPay = new HashSet<>();
    private static final Set<String> owned = new HashSet<>();

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        post(handler::onBillingInitialized);
    }

    /** Test hook: the user pays for the next purchase/subscription of this product; null forgets all. */
    public static synchronized void setPurchasedForTest(String productId) {
        if (productId == null) {
            willPay.clear();
            owned.clear();
        } else {
            willPay.add(productId);
        }
    }

    public boolean purchase(Activity activity, String productId) {
        return buy(productId);
    }

    public boolean subscribe(Activity activity, String productId) {
        return buy(productId);
    }

    public boolean consumePurchase(String productId) {
        synchronized (BillingProcessor.class) {
            return owned.remove(productId);
        }
    }

    private boolean buy(String productId) {
        boolean paid;
        synchronized (BillingProcessor.class) {
            paid = willPay.remove(productId);
            if (paid) owned.add(productId);
        }
        if (paid) {
            post(() -> handler.onProductPurchased(productId, new TransactionDetails()));
        } else {
            post(() -> handler.onBillingError(USER_CANCELED,
                    new IllegalStateException("Purchase of " + productId + " was not paid")));
        }
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
