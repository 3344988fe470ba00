/*
 * Banner variant of the AdMob bid; it also takes the banner size.
 */
package com.velsavio.madsandroidsdk.base.adapters.amazon

interface IAdMobAmazonBanner : IAmazonBanner {
    fun setAdMobRequest(adRequestBuilder: Any, bannerWidth: Int, bannerHeight: Int): Any?
}
