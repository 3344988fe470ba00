// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

public final class InAppMessageResult {
    public interface InAppMessageResponseCode {
        int NO_ACTION_NEEDED = 0;
        int SUBSCRIPTION_STATUS_UPDATED = 1;
    }

    private final int responseCode;
    private final String purchaseToken;

    InAppMessageResult(int responseCode, String purchaseToken) {
        this.responseCode = responseCode;
        this.purchaseToken = purchaseToken;
    }

    public int getResponseCode() { return responseCode; }
    public String getPurchaseToken() { return purchaseToken; }
}
