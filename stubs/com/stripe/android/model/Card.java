// Stand-in for the Stripe Android SDK's Card. Stripe is an outside payment service not rebuilt
// here, but card validation is local and real, as the SDK does it: the number (spaces and dashes
// dropped) all digits, passing the Luhn check, 15 digits for American Express (34, 37), 14 for
// Diners Club (300-305, 309, 36, 38, 39), 16 for the others; expiry month 1-12, not in the past
// (2-digit years are this century's); CVC of 4 digits for American Express, 3 for the others,
// and a card without a CVC is checked without it.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.trim().replaceAll("\\s+|-", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null || cvc.trim().isEmpty() ? null : cvc.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && (cvc == null || validateCVC());
    }

    public boolean validateNumber() {
        if (!isDigits(number)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0 && number.length() == (isAmex() ? 15 : isDiners() ? 14 : 16);
    }

    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12 || expYear < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int year = expYear < 100 ? thisYear / 100 * 100 + expYear : expYear;
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    public boolean validateCVC() {
        return isDigits(cvc) && cvc.length() == (isAmex() ? 4 : 3);
    }

    private boolean isAmex() {
        return number != null && (number.startsWith("34") || number.startsWith("37"));
    }

    private boolean isDiners() {
        return number != null && number.matches("(30[0-5]|309|36|38|39).*");
    }

    private static boolean isDigits(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
        }
        return true;
    }
}
