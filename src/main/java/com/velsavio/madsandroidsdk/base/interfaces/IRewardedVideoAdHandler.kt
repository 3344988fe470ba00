/*
 * Handler whose format defaults to RewardedVideo unless an implementer overrides it.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.AdFormat

interface IRewardedVideoAdHandler {
    fun getAdFormat(): AdFormat = AdFormat.RewardedVideo
}
