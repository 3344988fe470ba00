// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): what initialize reports; there are no adapters to list.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
