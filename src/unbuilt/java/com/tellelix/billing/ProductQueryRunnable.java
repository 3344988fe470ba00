/*
 * Runs one of two MIDBillingManager handlers. The constructor used sets kind: the first sets 0 for
 * runPurchaseOnDemandResult with a billing result and product details, and the second sets 1 for
 * runChangeSubscription with plain strings.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

/**
 * Runnable for product query callbacks; the constructor used decides which MIDBillingManager handler runs.
 * With the second constructor, {@code result} and {@code detailsResult} hold strings.
 */
public final class ProductQueryRunnable implements Runnable {

    public final int kind;
    public final MIDBillingManager manager;
    public final Object result;
    public final Object detailsResult;
    public final String productId;
    public final int index;
    public final String label;

    /**
     * Sets kind 0; the billing result and details are kept as Objects and purchaseToken is stored
     * in label.
     */
    public ProductQueryRunnable(int index, BillingResult result, QueryProductDetailsResult detailsResult, MIDBillingManager manager, String productId, String purchaseToken) {
        this.kind = 0;
        this.manager = manager;
        this.result = result;
        this.detailsResult = detailsResult;
        this.productId = productId;
        this.index = index;
        this.label = purchaseToken;
    }

    /**
     * Sets kind 1; the manager comes first and index last here, the reverse of the first
     * constructor.
     */
    public ProductQueryRunnable(MIDBillingManager manager, String productId, String label, String result, String detailsResult, int index) {
        this.kind = 1;
        this.manager = manager;
        this.productId = productId;
        this.label = label;
        this.result = result;
        this.detailsResult = detailsResult;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The casts hold because kind 0 is set only by the constructor that takes
                // BillingResult and QueryProductDetailsResult.
                MIDBillingManager.runPurchaseOnDemandResult(this.index, (BillingResult) this.result, (QueryProductDetailsResult) this.detailsResult, this.manager, this.productId, this.label);
                break;
            default:
                // Here result and detailsResult hold the two strings from the second constructor's
                // fourth and fifth parameters.
                MIDBillingManager.runChangeSubscription(this.manager, this.productId, this.label, (String) this.result, (String) this.detailsResult, this.index);
        }
    }
}
