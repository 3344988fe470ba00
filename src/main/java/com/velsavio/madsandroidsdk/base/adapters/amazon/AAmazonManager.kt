package com.velsavio.madsandroidsdk.base.adapters.amazon

import android.content.Context
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * A mediation's Amazon (APS) pre-bid adapter, found by class name; it hands out one Amazon ad per
 * Amazon ad unit.
 */
abstract class AAmazonManager {
    abstract fun initialize(context: Context, amazonKey: String, debugLogs: Boolean, testMode: Boolean)

    abstract fun getAmazonBannerAd(amazonAdUnitId: String?): Any?

    abstract fun getAmazonInterstitialAd(amazonAdUnitId: String?): Any?

    abstract fun getAmazonRewardedVideoAd(amazonAdUnitId: String?): Any?

    companion object {
        /** The privacy custom targets sent with each Amazon request. */
        internal var apsRequestPrivacyMap: Map<String, String> = emptyMap()

        fun getAmazonManager(mediation: Mediation, className: String): AAmazonManager? = try {
            Class.forName(className).getDeclaredConstructor().newInstance() as? AAmazonManager
        } catch (e: Exception) {
            MediationUtils.log(LogLevel.WARN, "MAds SDK - ${mediation.name} - Amazon adapter not found: $className")
            null
        }
    }
}
