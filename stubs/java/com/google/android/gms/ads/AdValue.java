// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the value of a paid impression, in micros of the currency.
package com.google.android.gms.ads;

public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** Not of the SDK's API: one test impression, 500 micros USD (a 0.50 eCPM). */
    public static AdValue testImpression() { return new AdValue("USD", 500); }

    public String getCurrencyCode() { return currencyCode; }
    public long getValueMicros() { return valueMicros; }
}
