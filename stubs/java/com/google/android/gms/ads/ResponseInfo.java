// Stand-in for Google Mobile Ads (com.google.android.gms.ads): which adapter served an ad.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class ResponseInfo {
    private final String mediationAdapterClassName;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String mediationAdapterClassName, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    /** Not of the SDK's API: a test ad, served by the AdMob network (ad source id 5450213213286189855). */
    public static ResponseInfo testAd() {
        return new ResponseInfo(AdMobAdapter.class.getName(), new AdapterResponseInfo("5450213213286189855"));
    }

    public String getMediationAdapterClassName() { return mediationAdapterClassName; }
    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loadedAdapterResponseInfo; }
}
