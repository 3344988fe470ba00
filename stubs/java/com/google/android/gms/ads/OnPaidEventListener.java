// Stand-in for Google Mobile Ads (com.google.android.gms.ads): told of each paid impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
