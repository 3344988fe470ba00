// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad source that served an ad.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adSourceId;

    public AdapterResponseInfo(String adSourceId) { this.adSourceId = adSourceId; }

    public String getAdSourceId() { return adSourceId; }
}
