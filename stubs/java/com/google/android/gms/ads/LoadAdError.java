// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a failed load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    /** Not of the SDK's API: code 3, "No fill.", what every load of a unit that is not a demo unit answers. */
    public static LoadAdError noFill() { return new LoadAdError(3, "No fill.", MobileAds.ERROR_DOMAIN, null, null); }

    public ResponseInfo getResponseInfo() { return responseInfo; }
}
