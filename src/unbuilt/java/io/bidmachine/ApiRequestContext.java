/*
 * Immutable holder that ties an AdRequest to one request id and the ApiRequest.Builder used for
 * it. It is typed as an ApiRequestCallback, so the three values travel together wherever that
 * callback is passed.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

public final class ApiRequestContext implements ApiRequestCallback {

    @NonNull
    public final ApiRequest.Builder apiRequestBuilder;
    @NonNull
    public final String requestId;
    @NonNull
    public final AdRequest adRequest;

    public ApiRequestContext(
            @NonNull AdRequest adRequest,
            @NonNull String requestId,
            @NonNull ApiRequest.Builder apiRequestBuilder) {

        this.adRequest = adRequest;
        this.requestId = requestId;
        this.apiRequestBuilder = apiRequestBuilder;
    }
}
