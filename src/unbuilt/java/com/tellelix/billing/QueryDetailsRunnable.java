/*
 * Carries a product details response plus captured request state to one MIDBillingManager handler
 * chosen by kind. Kind 0 goes to handleSubsFetchResult, 1 to handleInappFetchResult and any other
 * kind to handleChangeSubscriptionFetch. For kinds 0 and 1 the fields list, counter, completed and
 * flag are cast to a List, an AtomicInteger and two AtomicBooleans. For other kinds the same four
 * fields are cast to String. Its kinds and casts match ProductDetailsListener's, but it holds the
 * response itself so that it can run later as a Runnable.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runnable that passes a product details response to the MIDBillingManager handler selected by {@code kind}.
 * For kind 2 the captured values are strings.
 */
public final class QueryDetailsRunnable implements Runnable {

    public final MIDBillingManager manager;
    public final BillingResult result;
    public final QueryProductDetailsResult detailsResult;
    public final Object list;
    public final Serializable counter;
    public final Serializable completed;
    public final Serializable flag;
    public final int index;
    public final int kind;

    /**
     * The billing result and details are fixed here, so an instance can only be built once the
     * response exists.
     */
    public QueryDetailsRunnable(MIDBillingManager manager, BillingResult result, QueryProductDetailsResult detailsResult, Object list, Serializable counter, Serializable completed, Serializable flag, int index, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.result = result;
        this.detailsResult = detailsResult;
        this.list = list;
        this.counter = counter;
        this.completed = completed;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The counter and both flags are the very objects captured, so handlers for
                // several product types can update one shared state.
                MIDBillingManager.handleSubsFetchResult(this.manager, this.result, this.detailsResult, (List) this.list, (AtomicInteger) this.counter, (AtomicBoolean) this.completed, (AtomicBoolean) this.flag, this.index);
                break;
            case 1:
                MIDBillingManager.handleInappFetchResult(this.manager, this.result, this.detailsResult, (List) this.list, (AtomicInteger) this.counter, (AtomicBoolean) this.completed, (AtomicBoolean) this.flag, this.index);
                break;
            default:
                // Argument order is index, result, detailsResult, manager, then the four strings
                // in field order list, counter, completed, flag.
                MIDBillingManager.handleChangeSubscriptionFetch(this.index, this.result, this.detailsResult, this.manager, (String) this.list, (String) this.counter, (String) this.completed, (String) this.flag);
        }
    }
}
