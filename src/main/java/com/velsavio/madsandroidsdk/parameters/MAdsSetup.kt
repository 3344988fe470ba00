/*
 * Initialisation settings gathered by a Builder whose chained setters each return the Builder
 * itself; build hands it to the private constructor, which copies every field once. Only the
 * debug-log and test-mode flags stay writable afterwards, and only from inside the module.
 */
package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy

/**
 * Everything initialisation needs, built once through Builder. The LiveOps config may switch debug
 * logs and test mode on afterwards.
 */
class MAdsSetup private constructor(builder: Builder) {
    /**
     * The app key and data protection policy are required when the Builder is created; every other
     * setting is optional.
     */
    val mAdsKey: String = builder.madsAppKey
    val dataProtectionPolicy: DataProtectionPolicy = builder.dataProtectionPolicy
    /**
     * Null means no children-protection choice was made, which differs from false.
     */
    val childrenProtectionEnabled: Boolean? = builder.childrenProtectionEnabled
    val ironSourceGoogleFamilySDK: Boolean = builder.ironSourceGoogleFamilySDK
    /**
     * Null leaves the rating unset; ContentRating.getContentRatingFromId gives null for an unknown
     * id.
     */
    val contentRating: ContentRating? = builder.contentRating
    val mediationSegmentName: String? = builder.mediationSegmentName
    val mediationSegments: Map<String, String?>? = builder.mediationSegments
    /**
     * The setter is internal, so the game sets this only through Builder.setDebugLogs before
     * build.
     */
    var debugLogsEnabled: Boolean = builder.debugLogsEnabled
        internal set
    var testModeEnabled: Boolean = builder.testModeEnabled
        internal set
    val advertisingId: String? = builder.advertisingId
    val androidId: String? = builder.androidId
    val segmentation: Segmentation? = builder.segmentation

    class Builder(internal val madsAppKey: String, internal val dataProtectionPolicy: DataProtectionPolicy) {
        internal var childrenProtectionEnabled: Boolean? = null
        /**
         * The IronSource family flag, debug logs and test mode start off; nullable settings start
         * null.
         */
        internal var ironSourceGoogleFamilySDK = false
        internal var contentRating: ContentRating? = null
        internal var mediationSegmentName: String? = null
        internal var mediationSegments: Map<String, String?>? = null
        internal var debugLogsEnabled = false
        internal var testModeEnabled = false
        internal var advertisingId: String? = null
        internal var androidId: String? = null
        internal var segmentation: Segmentation? = null

        fun setChildrenPrivacyProtection(enabled: Boolean?) = apply { childrenProtectionEnabled = enabled }

        fun setIronSourceGoogleFamilySDK(enabled: Boolean) = apply { ironSourceGoogleFamilySDK = enabled }

        fun setContentRating(contentRating: ContentRating?) = apply { this.contentRating = contentRating }

        fun setMediationSegmentName(name: String?) = apply { mediationSegmentName = name }

        fun setMediationSegments(segments: Map<String, String?>?) = apply { mediationSegments = segments }

        fun setDebugLogs(enabled: Boolean) = apply { debugLogsEnabled = enabled }

        fun setTestMode(enabled: Boolean) = apply { testModeEnabled = enabled }

        fun setAdvertisingId(advertisingId: String?) = apply { this.advertisingId = advertisingId }

        fun setAndroidId(androidId: String?) = apply { this.androidId = androidId }

        fun setSegmentation(segmentation: Segmentation?) = apply { this.segmentation = segmentation }

        /**
         * Later setter calls on the Builder do not change a setup already built, since its fields
         * were copied here.
         */
        fun build() = MAdsSetup(this)
    }
}
