// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<UnfetchedProduct> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> details, List<UnfetchedProduct> unfetched) {
        this.productDetailsList = details;
        this.unfetchedProductList = unfetched;
    }

    public List<ProductDetails> getProductDetailsList() { return productDetailsList; }
    public List<UnfetchedProduct> getUnfetchedProductList() { return unfetchedProductList; }
}
