/*
 * Applies an init response to the SDK for the Context passed to execute. It configures analytics
 * when the response carries a v2 analytic config and hands the response to the asset cache
 * initializer. It then reconciles the stored session TTL counter with the new value and records or
 * clears the restriction mode in storage. Analytics errors are swallowed, so the later steps still
 * run.
 */
package io.bidmachine

import android.content.Context
import com.explorestack.protobuf.Struct
import io.bidmachine.analytics.AnalyticsConfig
import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.protobuf.InitResponse
import java.util.Objects
import mapping.AudioManagerKt
import restriction.RestrictionModeHelper
import storage.StorageProvider
import utils.UriUtils

class AnalyticsInitTask(private val sdk: BidMachineSdk, private val key: String, private val initResponse: InitResponse, private val defaultKey: String, private val restrictionMode: Int) : Executable {
    override fun execute(obj: Any?) {
        // The argument is cast without a check, so a non-Context argument throws before any work
        // is done.
        val context = obj as Context
        val sdk = this.sdk
        try {
            if (initResponse.hasSdkAnalyticConfigV2()) {
                val sdkAnalyticConfigV2 = initResponse.getSdkAnalyticConfigV2()
                val monitors = sdkAnalyticConfigV2.getMonitorsList().map { AudioManagerKt.toMonitorConfig(it) }
                val readers = sdkAnalyticConfigV2.getReadersList().map { AudioManagerKt.toReaderConfig(it) }
                val privateStruct = initResponse.getExtras().getPrivate()
                val value = sdkAnalyticConfigV2.getBpk().getValue()
                BidMachineAnalytics.configure(context, AnalyticsConfig(defaultKey, monitors, readers, Objects.requireNonNull<String>(value), Objects.requireNonNull<Struct>(privateStruct)))
                // Analytics is always configured under defaultKey; a second config under key is
                // added only when the two differ, so equal keys are not configured twice.
                if (key != defaultKey) {
                    BidMachineAnalytics.configure(context, AnalyticsConfig(key, monitors, readers, value, privateStruct))
                }
            }
        } catch (th: Throwable) {
            // Analytics configuration failures are ignored
        }
        sdk.assetCacheInitializer.configure(context, initResponse)
        val sdk2 = sdk.bmifvCache
        val bMIFVTtlSessions = initResponse.getBmifvTtlSessions()
        val ttlSessionCount = sdk2.ttlSessionCount
        // Negative TTL values from the response are clamped to 0, the same as no TTL.
        val iMax = Math.max(bMIFVTtlSessions, 0)
        // Example with a stored count of 5: a new value of 3 decreases the remaining count by 2
        // and regenerates bmifv if the remaining count reaches 0 or below; a new value of 8 adds
        // 3. Going from 0 to 4 sets the remaining count to 4, and going to 0 zeroes it.
        if (iMax != ttlSessionCount) {
            sdk2.ttlSessionCount = iMax
            if (iMax > 0) {
                if (ttlSessionCount == 0) {
                    BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, iMax)
                } else if (iMax < ttlSessionCount) {
                    val iBMIFVTtlSessionCountRemaining = ttlSessionCount - iMax
                    val kt = BidMachineSharedPreferenceKt
                    kt.decreaseBMIFVTtlSessionCountRemaining(context, iBMIFVTtlSessionCountRemaining)
                    if (iMax > 0 && kt.getBMIFVTtlSessionCountRemaining(context) <= 0) {
                        sdk2.bmifv = kt.generateBMIFV(context, iMax)
                    }
                } else {
                    BidMachineSharedPreferenceKt.increaseBMIFVTtlSessionCountRemaining(context, iMax - ttlSessionCount)
                }
            } else {
                BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, 0)
            }
            // The last count is persisted only when it changed, so the next init compares against
            // it.
            BidMachineSharedPreferenceKt.setLastBMIFVTtlSessionCount(context, iMax)
        }
        // Mode 0 removes the stored key, and any other mode stores its name; mode 1 also stores a
        // null "ua".
        if (restrictionMode == 0) {
            UriUtils.remove(StorageProvider.get(context), "restriction_mode")
        } else {
            UriUtils.putString(StorageProvider.get(context), "restriction_mode", RestrictionModeHelper.nameOf(restrictionMode))
        }
        if (restrictionMode == 1) {
            UriUtils.putOptional(StorageProvider.get(context), "ua", null)
        }
    }
}
