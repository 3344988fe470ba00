/*
 * Holds the options for showing a banner: entry point, reward token, screen position, offset and
 * width. The constructor is private, so instances come from the Builder. The offsets are private
 * and read together as the offset pair. The companion turns generic show parameters into banner
 * ones.
 */
package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.utils.BannerPosition

class BannerShowParameters private constructor(
    entryPointId: String,
    rewardToken: Map<String, String>?,
    val bannerPosition: BannerPosition,
    private val offsetX: Float,
    private val offsetY: Float,
    val width: Float,
) :
    AAdShowParameters(entryPointId, rewardToken) {
    class Builder {
        private var entryPointId: String = ""
        private var rewardToken: Map<String, String>? = null
        private var bannerPosition: BannerPosition = BannerPosition.defaultBannerPosition
        private var offsetX: Float = 0f
        private var offsetY: Float = 0f
        private var width: Float = 0f

        fun setEntryPointId(entryPointId: String?): Builder {
            // A null id is stored as an empty string, so the built object never holds null here.
            this.entryPointId = entryPointId ?: ""
            return this
        }

        fun setRewardToken(rewardToken: Map<String, String>?): Builder {
            // toMap copies the map, so later changes to the caller's map do not reach the built
            // parameters.
            this.rewardToken = rewardToken?.toMap()
            return this
        }

        fun setBannerPosition(bannerPosition: BannerPosition): Builder {
            this.bannerPosition = bannerPosition
            return this
        }

        fun setBannerOffset(x: Float, y: Float): Builder {
            this.offsetX = x
            this.offsetY = y
            return this
        }

        fun setBannerWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun build(): BannerShowParameters = BannerShowParameters(
            entryPointId,
            rewardToken,
            bannerPosition,
            offsetX,
            offsetY,
            width
        )
    }

    val offset: Pair<Float, Float> get() = offsetX to offsetY

    companion object {
        internal fun getBannerParameterFromAdShowParameter(showParameters: AAdShowParameters): BannerShowParameters {
            // An existing BannerShowParameters is returned as is. Any other input keeps only its
            // entry point and reward token, and gets the Builder defaults: the default position,
            // offsets of 0 and a width of 0.
            return (showParameters as? BannerShowParameters ?: Builder()
                .setEntryPointId(showParameters.entryPointId)
                .setRewardToken(showParameters.rewardToken)
                .build())
        }
    }
}
