/*
 * Delivers a billing result and a raw purchase list to one MIDBillingManager handler. Kind 0 goes
 * to handleSubsPurchasesResult, kind 1 to handleInappPurchasesResult and any other kind to
 * runOnPurchasesUpdated.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Runnable that passes a billing result and purchase list to the MIDBillingManager handler selected by {@code kind}.
 */
public final class PurchaseListRunnable implements Runnable {

    public final MIDBillingManager manager;
    public final BillingResult result;
    public final List purchases;
    public final int kind;

    public PurchaseListRunnable(MIDBillingManager manager, BillingResult result, List purchases, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MIDBillingManager.handleSubsPurchasesResult(this.manager, this.result, this.purchases);
                break;
            case 1:
                MIDBillingManager.handleInappPurchasesResult(this.manager, this.result, this.purchases);
                break;
            // Any kind other than 0 or 1 lands here, so an unlisted value is handled as a purchase
            // update.
            default:
                MIDBillingManager.runOnPurchasesUpdated(this.manager, this.result, this.purchases);
        }
    }
}
