package com.tellelix.billing;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;

/**
 * Runnable that either delivers a billing config response (kind 0) or sends a message to Unity (other kinds).
 */
public final class CallbackRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public CallbackRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // kind 0 needs BillingConfigListener, BillingResult and BillingConfig. Other kinds need
        // three strings: subject, target object name and payload.
        switch (this.kind) {
            case 0:
                BillingConfigListener.invokeConfigResponse((BillingConfigListener) this.first, (BillingResult) this.second, (BillingConfig) this.third);
                break;
            default:
                MIDBillingBridge.dispatchToUnity((String) this.first, (String) this.second, (String) this.third);
        }
    }
}
