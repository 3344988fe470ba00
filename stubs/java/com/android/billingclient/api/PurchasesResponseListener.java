// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
