// Stand-in for the Stripe Android SDK's TextUtils helper (the SDK is not on Maven Central here).
package com.stripe.android.util;

public class TextUtils {
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
