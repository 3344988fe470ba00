/*
 * Concrete UnifiedDisplayAdRequestParams that adds nothing to UnifiedAdRequestParamsImpl. Its
 * constructor passes the parameters, the settings and the possibly null options straight to the
 * superclass.
 */
package io.bidmachine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adrequest.RequestOptions;
import adrequest.RequestSettings;
import unified.UnifiedDisplayAdRequestParams;

public final class DefaultUnifiedAdRequestParams extends UnifiedAdRequestParamsImpl implements UnifiedDisplayAdRequestParams {

    public DefaultUnifiedAdRequestParams(
            @NonNull AdRequestParameters adRequestParameters,
            @NonNull RequestSettings requestSettings,
            @Nullable RequestOptions requestOptions) {
        super(adRequestParameters, requestSettings, requestOptions);
    }
}
