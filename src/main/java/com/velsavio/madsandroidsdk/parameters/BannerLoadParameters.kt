package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.utils.BannerSizeType

/**
 * A banner's load: standard or adaptive size, and the adaptive width in dp (0: unset).
 */
class BannerLoadParameters(
    val bannerSizeType: BannerSizeType = BannerSizeType.STANDARD,
    val bannerAdaptiveWidth: Float = 0f,
) : AAdLoadParameters() {
    companion object {
        internal fun getBannerParameterFromAdLoadParameter(loadParameters: AAdLoadParameters) =
            loadParameters as? BannerLoadParameters ?: BannerLoadParameters().also { it.setRetryCounter(loadParameters.retryCounter) }
    }
}
