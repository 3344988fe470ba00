package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.mediation.Mediation

/**
 * What a mediation manager needs to start: the setup's choices and the ad units of the loaded
 * configuration.
 */
class MediationInitParameters(val mediation: Mediation, val setup: MAdsSetup) {
    val mediationKey: String = Configs.getMediationKey()
    val advertisingId: String? = setup.advertisingId
    val isDebugLogsEnabled: Boolean = setup.debugLogsEnabled
    val isTestModeEnabled: Boolean = setup.testModeEnabled
    val childrenProtectionEnabled: Boolean? = setup.childrenProtectionEnabled
    val standardAdUnitIds: Map<AdFormat, List<String>> = Configs.getStandardAdUnitIds()
    val postBidAdUnitsIds: Map<AdFormat, String> = Configs.getPostBidAdUnitIds()
}
