/*
 * Runnable that starts or restarts an AdRequest's auction with the stored Context. It tears down
 * any earlier attempt, resets the request's completion flags and arms a fresh timeout. It then
 * either uses a prefetched bid payload or builds and sends a new request. Any throwable is
 * reported and turned into a request failure instead of escaping run.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;

import messages.UnhandledCase;
import logging.ErrorReporter;
import errors.BidMachineAdError;
import io.bidmachine.protobuf.ResponsePayload;

public final class AdRequestStarter implements Runnable {

    @NonNull
    public final AdRequest adRequest;
    @NonNull
    public final Context context;

    public AdRequestStarter(@NonNull AdRequest adRequest, @NonNull Context context) {
        this.adRequest = adRequest;
        this.context = context;
    }

    @Override
    public final void run() {
        AdRequest adRequest = this.adRequest;
        try {
            // Cancelling and dropping the old timeout first stops a previous attempt or its timer
            // from completing or timing out this new one.
            adRequest.cancel();
            adRequest.unsubscribeTimeOut();

            if (adRequest.adResponse != null) {
                adRequest.adResponse.detachAdRequest(adRequest);
                adRequest.adResponse = null;
            }

            // Both flags are cleared after the old response is detached and before the new timeout
            // is subscribed, so the new attempt starts as neither canceled nor completed.
            adRequest.isApiRequestCanceled.set(false);
            adRequest.isApiRequestCompleted.set(false);

            adRequest.subscribeTimeOut();

            adRequest.log(new UnhandledCase(27));

            adRequest.trackingObject.eventStart(TrackEventType.AuctionRequest);

            // A non-null payload from the request parameters skips building a request object and
            // is processed directly.
            ResponsePayload prefetchedResponse = adRequest.adRequestParameters.getBidPayload();
            if (prefetchedResponse != null) {
                adRequest.processBidPayload(prefetchedResponse);
            } else {
                adRequest.processRequestObject(context);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            adRequest.processRequestFail(
                    BidMachineAdError.create("Exception loading ad request", throwable));
        }
    }
}
