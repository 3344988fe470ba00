package com.velsavio.madsandroidsdk.base.adapters.amazon

/**
 * An Amazon pre-bid for an AdMob request: it may return the request builder with the bid added.
 */
interface IAdMobAmazonBaseAd {
    fun setAdMobRequest(adRequestBuilder: Any): Any?
}
