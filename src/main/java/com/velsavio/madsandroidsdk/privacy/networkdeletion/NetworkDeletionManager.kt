package com.velsavio.madsandroidsdk.privacy.networkdeletion

import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the advertising id with the network deletion API once a LiveOps configuration that
 * enables it is loaded. Without an advertising id there is nothing to register.
 */
class NetworkDeletionManager {
    internal fun onLiveOpsLoad(enabled: Boolean, policy: DataProtectionPolicy, advertisingId: String?) {
        if (!enabled || advertisingId.isNullOrEmpty()) return
        val request = RegisterHistoryRequest(
            advertisingId,
            (policy as? DataProtectionPolicyGDPR)?.optIn,
            (policy as? DataProtectionPolicyDoNotSell)?.optOut,
        )
        CoroutineScope(Dispatchers.IO).launch {
            val response = NetworkDeletionApiClient().registerHistory(request)
            MediationUtils.log(LogLevel.DEBUG, "MAds SDK - Network Deletion - Register History - HTTP Status: ${response.responseCode}")
        }
    }
}
