package com.android.billingclient.api;

import java.util.Collections;

/** Test-only: makes the billing stand-in pay the flows it launches, or drops its connection. */
public final class TestStore {
    private static int orders;

    /** Every flow launched from now on ends in a purchase in this state, carrying the flow's ids. */
    public static void pay(int purchaseState) {
        BillingClient.testPayment = flow -> {
            Purchase p = new Purchase();
            p.products = Collections.singletonList(flow.productDetailsParamsList.get(0).productDetails.getProductId());
            p.purchaseState = purchaseState;
            p.orderId = "GPA.test-" + ++orders;
            p.purchaseToken = "token-" + orders;
            p.purchaseTime = System.currentTimeMillis();
            p.accountIdentifiers = new AccountIdentifiers(flow.obfuscatedAccountId, flow.obfuscatedProfileId);
            p.originalJson = "{\"orderId\":\"" + p.orderId + "\"}";
            p.signature = "signature";
            return p;
        };
    }

    public static void unpaid() { BillingClient.testPayment = null; }

    /** The Play service goes away, as the library reports it. */
    public static void disconnect(BillingClient client) {
        client.ready = false;
        client.stateListener.onBillingServiceDisconnected();
    }
}
