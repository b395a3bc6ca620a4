// Stand-in for the Stripe Java library's Charge. Stripe is an outside payment service that is not
// rebuilt here, and it answers unpaid: create() throws as for a declined card unless a test called
// setPaidForTest(true), in which case it returns a succeeded charge with a generated id, kept
// as the service keeps it: retrieve(id) gives it back with the amount it was made for.
package com.stripe.model;

import com.stripe.Stripe;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Charge {
    private static volatile boolean paidForTest;
    private static final Map<String, Charge> made = new ConcurrentHashMap<>();

    private final String id;
    private final long amount;
    private final String currency;
    private final String source;
    private final String description;
    private final boolean paid;

    private Charge(String id, long amount, String currency, String source, String description, boolean paid) {
        this.id = id;
        this.amount = amount;
        this.currency = currency;
        this.source = source;
        this.description = description;
        this.paid = paid;
    }

    /** Test hook: true makes charges go through (paid); false (the default) declines them. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Throws plain Exception; the real create throws StripeException subclasses, such as
     * CardException for a decline.
     */
    public static Charge create(Map<String, Object> params) throws Exception {
        if (Stripe.apiKey == null || Stripe.apiKey.trim().isEmpty()) {
            throw new Exception("No API key provided");
        }
        if (!paidForTest) {
            throw new Exception("Your card was declined.");
        }
        long amount;
        try {
            amount = Long.parseLong(String.valueOf(params.get("amount")));
        } catch (NumberFormatException e) {
            throw new Exception("Invalid integer: " + params.get("amount"));
        }
        Charge charge = new Charge("ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), amount,
                String.valueOf(params.get("currency")), String.valueOf(params.get("source")),
                (String) params.get("description"), true);
        made.put(charge.id, charge);
        return charge;
    }

    public static Charge retrieve(String id) throws Exception {
        Charge charge = made.get(id);
        if (charge == null) {
            throw new Exception("No such charge: " + id);
        }
        return charge;
    }

    public Long getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return paid ? "succeeded" : "failed";
    }
}
