/*
 * Answers setting and ad-unit questions by walking the stored LiveOpsConfig on each call rather
 * than caching results. Only the first standard and the first post-bid mediation entries are
 * consulted. Ad-unit lookups search both mediations' formats, across standard lists and post-bid
 * units, and take the first id match.
 */
package com.velsavio.madsandroidsdk.config

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.mediation.Mediation

/**
 * The loaded LiveOps configuration, read by initialisation, the events and the mediations. Until a
 * configuration is loaded every setting is off and events are sampled at 100%.
 */
object Configs {
    /**
     * Replaced whole by configure; nothing here sets it back to null.
     */
    private var config: LiveOpsConfig? = null

    internal fun configure(config: LiveOpsConfig) {
        this.config = config
    }

    /**
     * Only the first standard mediation counts, and an empty list behaves like having no config.
     */
    private val mediationConfig: MediationConfig?
        get() = config?.mediations?.standardMediations?.firstOrNull()

    private val postBidMediationConfig: MediationConfig?
        get() = config?.mediations?.postBidMediations?.firstOrNull()

    val dataDogSampleRate: Int
        get() = config?.sdkSettings?.datadogSampleRate ?: 100

    fun isDebugLogsEnabled() = config?.sdkSettings?.debugLogs == true

    fun isTestModeEnabled() = config?.sdkSettings?.mediationTestMode == true

    fun isDataDeletionEnabled() = config?.sdkSettings?.velsavioAdsDataDeletion == true

    internal fun getAvailableMediation(): Mediation? = mediationConfig?.mediationInfo?.toMediation()

    internal fun getMediationKey() = mediationConfig?.mediationInfo?.key ?: ""

    /**
     * Returns the Amazon app id only when the configured mediation equals the one asked for;
     * otherwise null.
     */
    fun getAmazonMediationKey(mediation: Mediation): String? =
        mediationConfig?.mediationInfo?.takeIf { it.toMediation() == mediation }?.amazonAppId

    /**
     * The standard mediation is searched before the post-bid one, and within a format standard
     * units come before the post-bid unit, so on a duplicate id the earlier entry wins.
     */
    private fun adUnit(adUnitId: String): StandardAdUnit? = listOfNotNull(mediationConfig, postBidMediationConfig)
        .flatMap { formats(it).values }
        .flatMap { it.standardAdUnits.orEmpty() + listOfNotNull(it.postBidAdUnit) }
        .firstOrNull { it.adUnitId == adUnitId }

    /**
     * Zero retries when the unit is unknown or has no limit set.
     */
    fun getRetryLimit(adUnitId: String) = adUnit(adUnitId)?.retryLimit ?: 0

    fun getLoadTimeout(adUnitId: String) = adUnit(adUnitId)?.loadTimeout

    // The wait for a preloaded ad, in milliseconds; no wait without a configured timeout.
    fun getPreloadTimeout(adUnitId: String) = ((adUnit(adUnitId)?.adMobPreloadTimeoutSeconds ?: 0.0) * 1000).toLong()

    fun getPreloadBuffer(adUnitId: String) = adUnit(adUnitId)?.adMobPreloadBuffer

    fun getAmazonAdUnitId(adUnitId: String) = adUnit(adUnitId)?.amazonAdUnitId

    fun getAmazonLeaderAdUnitId(adUnitId: String) = adUnit(adUnitId)?.amazonLeaderAdUnitId

    fun getAmazonBannerAdUnitId(adUnitId: String) = adUnit(adUnitId)?.amazonBannerAdUnitId

    /**
     * Standard unit ids per format, from the standard mediation only. A format with no list maps
     * to an empty list.
     */
    internal fun getStandardAdUnitIds(): Map<AdFormat, List<String>> =
        formats(mediationConfig).mapValues { (_, format) -> format.standardAdUnits.orEmpty().map { it.adUnitId } }

    /**
     * One post-bid id per format, from the post-bid mediation only. Formats without a post-bid
     * unit are left out.
     */
    internal fun getPostBidAdUnitIds(): Map<AdFormat, String> =
        formats(postBidMediationConfig).mapNotNull { (adFormat, format) -> format.postBidAdUnit?.let { adFormat to it.adUnitId } }.toMap()

    /**
     * Builds the map in the fixed order banner, MREC, interstitial, rewarded video, dropping null
     * formats. With only banner and interstitial set, the result has two entries.
     */
    private fun formats(mediationConfig: MediationConfig?): Map<AdFormat, AdUnitFormat> {
        val formats = mediationConfig?.adUnitsPerFormat ?: return emptyMap()
        return listOfNotNull(
            formats.banner?.let { AdFormat.Banner to it },
            formats.mrec?.let { AdFormat.MREC to it },
            formats.interstitial?.let { AdFormat.Interstitial to it },
            formats.rewardedVideo?.let { AdFormat.RewardedVideo to it },
        ).toMap()
    }
}
