// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** The store never creates one (nothing is owned); only test code in this package does. */
public final class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static final class PendingPurchaseUpdate {
        private PendingPurchaseUpdate() { }
        public List<String> getProducts() { return null; }
        public String getPurchaseToken() { return null; }
    }

    List<String> products;
    int purchaseState;
    String orderId;
    String purchaseToken;
    long purchaseTime;
    boolean suspended;
    AccountIdentifiers accountIdentifiers;
    String originalJson;
    String signature;
    int quantity = 1;

    Purchase() { }

    public List<String> getProducts() { return products; }
    public int getPurchaseState() { return purchaseState; }
    public String getOrderId() { return orderId; }
    public String getPurchaseToken() { return purchaseToken; }
    public long getPurchaseTime() { return purchaseTime; }
    public boolean isSuspended() { return suspended; }
    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }
    public PendingPurchaseUpdate getPendingPurchaseUpdate() { return null; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public int getQuantity() { return quantity; }
}
