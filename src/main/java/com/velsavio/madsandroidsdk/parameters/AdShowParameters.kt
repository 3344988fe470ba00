/*
 * Show parameters defaulting to an empty entry point and no reward token.
 */
package com.velsavio.madsandroidsdk.parameters

class AdShowParameters(entryPointId: String = "", rewardToken: Map<String, String>? = null) :
    AAdShowParameters(entryPointId, rewardToken)
