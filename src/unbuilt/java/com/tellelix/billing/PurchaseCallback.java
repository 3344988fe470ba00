/*
 * Serves as both the consume and the acknowledge listener for one purchase, carrying the manager,
 * a completion flag, the purchase token, the restored flag and a request code. Acknowledge
 * responses go to runFinishTransactionOnUi. Consume responses go to dispatchFinishTransactionOnUi
 * together with the token the billing library returns. The same AtomicBoolean object reaches
 * whichever handler runs.
 */
package com.tellelix.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Consume and acknowledge listener that hands the response to MIDBillingManager.
 */
public final class PurchaseCallback implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    public final MIDBillingManager manager;
    public final AtomicBoolean completed;
    public final String purchaseToken;
    public final boolean restored;
    public final int requestCode;

    public PurchaseCallback(MIDBillingManager manager,
                            AtomicBoolean completed,
                            String purchaseToken,
                            boolean restored,
                            int requestCode) {
        this.manager = manager;
        this.completed = completed;
        this.purchaseToken = purchaseToken;
        this.restored = restored;
        this.requestCode = requestCode;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The restored flag is passed on as is; only the local name differs.
        boolean success = this.restored;
        MIDBillingManager.runFinishTransactionOnUi(this.requestCode, billingResult, this.manager, this.purchaseToken, this.completed, success);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        boolean restore = this.restored;
        int requestCode = this.requestCode;
        // Both the token kept at construction and outToken from the library are passed; unlike the
        // acknowledge path, the manager comes first and requestCode follows restore.
        MIDBillingManager.dispatchFinishTransactionOnUi(this.manager, this.completed, this.purchaseToken, restore, requestCode, billingResult, outToken);
    }
}
