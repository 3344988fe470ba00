/*
 * Interstitial base for a mediation: it fixes adFormat to Interstitial, and all load, show and
 * callback logic comes from ABaseMediationAd.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener

abstract class AMediationAdInterstitial(adUnitId: String, listener: IMediationAdEventListener) :
    ABaseMediationAd(adUnitId, listener), IMediationAdInterstitial {
    override val adFormat get() = AdFormat.Interstitial
}
