/*
 * Receives a product details response and forwards it, with the captured values, to one
 * MIDBillingManager handler chosen by kind. Kind 0 goes to runFetchQueriesDispatch, 1 to
 * runFetchQueriesOnUi and any other kind to runChangeSubscriptionFetch. For kinds 0 and 1 the four
 * captured values are cast to an ArrayList, an AtomicInteger and two AtomicBooleans. For other
 * kinds all four are cast to String. Serializable fields hold either shape, since all of these
 * types implement it.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Product details listener that hands the response to the MIDBillingManager handler selected by {@code kind}.
 * For kind 2 the captured values are strings.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {

    public final MIDBillingManager manager;
    public final Serializable list;
    public final Serializable counter;
    public final Serializable successFlag;
    public final Serializable errorFlag;
    public final int index;
    public final int kind;

    /**
     * Values are stored by position under other names: types goes to list, productIds to counter,
     * totalCount to successFlag and completionFlag to errorFlag. A value of the wrong type for the
     * kind fails with ClassCastException only when the response arrives.
     */
    public ProductDetailsListener(MIDBillingManager manager, Serializable types, Serializable productIds, Serializable totalCount, Serializable completionFlag, int index, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.list = types;
        this.counter = productIds;
        this.successFlag = totalCount;
        this.errorFlag = completionFlag;
        this.index = index;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        switch (this.kind) {
            case 0:
                // The same AtomicInteger and AtomicBoolean objects reach the handler, so several
                // listeners built with them share that state.
                MIDBillingManager.runFetchQueriesDispatch(this.manager, (ArrayList) this.list, (AtomicInteger) this.counter, (AtomicBoolean) this.successFlag, (AtomicBoolean) this.errorFlag, this.index, billingResult, queryProductDetailsResult);
                break;
            case 1:
                MIDBillingManager.runFetchQueriesOnUi(this.manager, (ArrayList) this.list, (AtomicInteger) this.counter, (AtomicBoolean) this.successFlag, (AtomicBoolean) this.errorFlag, this.index, billingResult, queryProductDetailsResult);
                break;
            default:
                // Here index comes first and the manager fourth, matching
                // runChangeSubscriptionFetch's parameter order rather than the fetch handlers'.
                MIDBillingManager.runChangeSubscriptionFetch(this.index, billingResult, queryProductDetailsResult, this.manager, (String) this.list, (String) this.counter, (String) this.successFlag, (String) this.errorFlag);
        }
    }
}
