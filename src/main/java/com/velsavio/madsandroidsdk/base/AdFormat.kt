/*
 * The four ad formats that the mediation layer loads and shows.
 */
package com.velsavio.madsandroidsdk.base

enum class AdFormat {
    Banner,
    MREC,
    Interstitial,
    RewardedVideo,
}
