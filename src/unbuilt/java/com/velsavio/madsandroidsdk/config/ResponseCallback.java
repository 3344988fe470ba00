/*
 * Adapts a one-argument Kotlin function into a handler that takes an HttpResponse and completes a
 * deferred through one of two static helpers, chosen by callbackType.
 */
package com.velsavio.madsandroidsdk.config;

import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionApiClient;
import com.velsavio.oneringandroid.network.HttpResponse;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;

public final class ResponseCallback implements Function1 {
    // selects which response handler invoke() forwards to
    public final int callbackType;
    public final CompletableDeferred deferred;

    public ResponseCallback(CompletableDeferred completableDeferred, int callbackType) {
        this.callbackType = callbackType;
        this.deferred = completableDeferred;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object httpResponse) {
        // Only 0 goes to LiveOpsConfigLoader; every other value, not just 1, falls through to
        // NetworkDeletionApiClient, and the helper's result is returned as is.
        switch (this.callbackType) {
            case 0:
                return LiveOpsConfigLoader.completeWithResponse(this.deferred, (HttpResponse) httpResponse);
            default:
                return NetworkDeletionApiClient.completeWithResponse(this.deferred, (HttpResponse) httpResponse);
        }
    }
}
