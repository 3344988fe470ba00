/*
 * Passes a single payload to one MIDBillingManager handler chosen by kind. Kind 0 casts it to
 * ParsedFetchRequest, 1 to BillingResult, 2 to Runnable and any other kind to InAppMessageResult.
 * The payload's type must match the kind, or run fails with ClassCastException.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageResult;

/**
 * Runnable that passes a single value to the MIDBillingManager handler selected by {@code kind}.
 */
public final class ResultRunnable implements Runnable {

    public final MIDBillingManager manager;
    public final Object payload;
    public final int kind;

    public ResultRunnable(MIDBillingManager manager, Object payload, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MIDBillingManager.runLaunchFetchQueries(this.manager, (MIDBillingManager.ParsedFetchRequest) this.payload);
                break;
            case 1:
                MIDBillingManager.runOnBillingSetupFinished(this.manager, (BillingResult) this.payload);
                break;
            case 2:
                // Kind 2 expects payload to be a Runnable, handed to runPostedTask together with
                // the manager.
                MIDBillingManager.runPostedTask(this.manager, (Runnable) this.payload);
                break;
            default:
                // Any kind other than 0 to 2 reaches here, so a non-null payload of another type
                // fails on this cast.
                MIDBillingManager.runInAppMessageResult(this.manager, (InAppMessageResult) this.payload);
        }
    }
}
