/*
 * Rewarded video ad type; adds nothing to the base ad contract.
 */
package com.velsavio.madsandroidsdk.base.interfaces

interface IMediationAdRewardedVideo : IMediationAd
