// Stand-in for Google Mobile Ads (com.google.android.gms.ads): why the ad inspector could not open.
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) { super(code, message, domain, null); }
}
