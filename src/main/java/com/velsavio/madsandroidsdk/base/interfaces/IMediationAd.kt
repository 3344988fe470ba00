package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * What the game does with any ad object: load it, show it, ask whether it is ready, destroy it.
 */
interface IMediationAd {
    fun loadAd(loadParameters: AAdLoadParameters)

    fun showAd(showParameters: AdShowParameters)

    fun isReady(): Boolean

    fun destroyAd()
}
