package com.velsavio.madsandroidsdk.parameters

/**
 * Where an ad is shown from (the entry point) and the reward token a rewarded ad passes on.
 */
abstract class AAdShowParameters(val entryPointId: String, val rewardToken: Map<String, String>?)
