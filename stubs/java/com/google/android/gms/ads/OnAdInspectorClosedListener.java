// Stand-in for Google Mobile Ads (com.google.android.gms.ads): told when the ad inspector closes (error null: it opened).
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
