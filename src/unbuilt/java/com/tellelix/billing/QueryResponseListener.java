/*
 * Listens for both purchase query responses and in-app message results for one manager. In-app
 * message results always go to dispatchInAppMessageResult, whatever the kind. Purchase query
 * responses go to dispatchSubscriptionQueryResult for kind 0 and to dispatchInappPurchasesResult
 * for any other kind.
 */
package com.tellelix.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class QueryResponseListener implements PurchasesResponseListener, InAppMessageResponseListener {

    public final MIDBillingManager manager;
    /**
     * Only onQueryPurchasesResponse reads this; the in-app message callback ignores it.
     */
    public final int kind;

    public QueryResponseListener(MIDBillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
        MIDBillingManager.dispatchInAppMessageResult(this.manager, inAppMessageResult);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        switch (this.kind) {
            case 0:
                MIDBillingManager.dispatchSubscriptionQueryResult(this.manager, billingResult, list);
                break;
            default:
                // Any kind other than 0 is treated as an in-app purchase query.
                MIDBillingManager.dispatchInappPurchasesResult(this.manager, billingResult, list);
        }
    }
}
