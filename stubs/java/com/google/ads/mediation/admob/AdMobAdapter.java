// Stand-in for Google Mobile Ads (com.google.ads.mediation.admob): the AdMob adapter, named as the key of its network extras and in the response info.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
