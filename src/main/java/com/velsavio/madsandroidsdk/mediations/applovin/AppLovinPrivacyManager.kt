package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The privacy choice as Amazon's pre-bids carry it (an IAB US privacy string), and the scope the
 * AMS reports are sent on.
 */
internal object AppLovinPrivacyManager {
    val coScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun applyPolicy(context: Context, policy: DataProtectionPolicy) {
        AAmazonManager.apsRequestPrivacyMap = when (policy) {
            is DataProtectionPolicyDoNotSell -> mapOf("us_privacy" to if (policy.optOut) "1YYN" else "1YNN")
            else -> emptyMap()
        }
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Privacy applied - ${AAmazonManager.apsRequestPrivacyMap} - ${context.packageName}")
    }
}

internal enum class AdEventType { Impression, Click }

/**
 * Sends an AMS report; the AMS service is not reached from here, so the report is logged.
 */
internal fun reportAdEvent(report: AmsReport) {
    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - $report")
}

/**
 * The ad unit id as logs show it.
 */
internal fun String.withPlacementName() = this
