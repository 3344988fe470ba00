// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() { }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder enableOneTimeProducts() { return this; }
        public Builder enablePrepaidPlans() { return this; }
        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
