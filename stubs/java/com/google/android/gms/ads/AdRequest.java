// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request; there is no server, so its network extras are logged (tag Ads), not sent.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            android.util.Log.d("Ads", "network extras " + adapterClass.getSimpleName() + " " + extras);
            return this;
        }
        public AdRequest build() { return new AdRequest(); }
    }
}
