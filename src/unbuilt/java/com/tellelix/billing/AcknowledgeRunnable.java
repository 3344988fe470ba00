/*
 * Carries a finish-transaction result to one of two MIDBillingManager handlers: kind 0 runs
 * runFinishTransactionGuardedSync and any other kind runs runFinishTransactionOnce. Both receive
 * the same six values in the same order.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that passes a finish-transaction response to the MIDBillingManager handler selected by {@code kind}.
 */
public final class AcknowledgeRunnable implements Runnable {

    public final MIDBillingManager manager;
    public final AtomicBoolean flag;
    public final BillingResult result;
    public final String purchaseToken;
    public final boolean notify;
    public final int index;
    public final int kind;

    /**
     * Parameter names differ from the fields: completed is stored as flag, restore as notify and
     * requestCode as index, so callers must keep this positional order.
     */
    public AcknowledgeRunnable(MIDBillingManager manager, AtomicBoolean completed, BillingResult result, String purchaseToken, boolean restore, int requestCode, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.flag = completed;
        this.result = result;
        this.purchaseToken = purchaseToken;
        this.notify = restore;
        this.index = requestCode;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The handler takes index first and the manager third, an order that differs from
                // the constructor's.
                MIDBillingManager.runFinishTransactionGuardedSync(this.index, this.result, this.manager, this.purchaseToken, this.flag, this.notify);
                break;
            default:
                MIDBillingManager.runFinishTransactionOnce(this.index, this.result, this.manager, this.purchaseToken, this.flag, this.notify);
        }
    }
}
