/*
 * Bridges Unity's C# side to the MAds Android SDK through static methods. initialize gathers the
 * caller's settings into an MAdsSetup, hands it to MAdsSDK, and reports the outcome back through
 * an MAdsSDKInitialisationCallback. Privacy choices live in the WrappperDataPolicy enum, whose
 * shared state the setters write and initialize reads. A policy set before initialize is therefore
 * part of the setup, and the setters also forward it to the SDK at once.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.config.ActivityTracker
import com.velsavio.madsandroidsdk.parameters.ContentRating
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

object MAdsSDKWrapper {
    @JvmStatic
    fun getMediationName(): String {
        return MAdsSDK.getMediationName()
    }

    @JvmStatic
    fun initialize(
        sdkCallback: MAdsSDKInitialisationCallback,
        madsAppKey: String,
        childrenProtection: Int,
        googleFamilyCertifiedSDKEnabled: Boolean,
        contentRating: Int,
        mediationSegmentName: String?,
        mediationSegments: Map<String, String?>?,
        debugLogsEnabled: Boolean,
        testModeEnabled: Boolean,
        advertisingId: String?,
        androidId: String?,
        segmentationJson: String?,
    ): Boolean {
        // Relays SDK outcomes to sdkCallback. A failure becomes one string: the reason's toString,
        // then ": ", then the failure message.
        val listener: IMAdsInitializationListener = object : IMAdsInitializationListener {
            override fun onInitialized() {
                sdkCallback.onInitialisationCompleted()
            }

            override fun onFailedToInitialize(failureReason: InitializationFailure) {
                failureReason.let { it ->
                    sdkCallback.onInitialisationFailed(it.reason.toString() + ": " + failureReason.message)
                }
            }
        }

        // 0 disables children protection, 1 enables it, any other value leaves it unset
        val childrenPrivacyProtection: Boolean? = when (childrenProtection) {
            0 -> false
            1 -> true
            else -> null
        }

        // Read at call time. It gives NoDataProtectionPolicy while no setter has run, otherwise
        // the policy and consent from the most recent setter call.
        val wrappperDataPolicy = WrappperDataPolicy.getDataProtectionPolicy()

        // Null when segmentationJson is null, empty or fails to parse, so a bad string drops
        // segmentation but does not stop initialization.
        val segmentation = parseSegmentation(segmentationJson)

        // The SDK follows the resumed activity from here on, starting with the game's.
        UnityPlayer.currentActivity?.let { activity ->
            MediationUtils.context = activity
            activity.application.registerActivityLifecycleCallbacks(ActivityTracker())
        }

        MAdsSDK.initialize(
            setup = MAdsSetup.Builder(
                madsAppKey = madsAppKey,
                dataProtectionPolicy = wrappperDataPolicy,
            )
                .setChildrenPrivacyProtection(childrenPrivacyProtection)
                .setIronSourceGoogleFamilySDK(googleFamilyCertifiedSDKEnabled)
                .setContentRating(ContentRating.getContentRatingFromId(contentRating))
                .setMediationSegmentName(mediationSegmentName)
                .setMediationSegments(mediationSegments)
                .setDebugLogs(debugLogsEnabled)
                .setTestMode(testModeEnabled)
                .setAdvertisingId(advertisingId)
                .setAndroidId(androidId)
                .setSegmentation(segmentation)
                .build(),
            initializationListener = listener,
        )

        // Returned for every call. Success or failure reaches the caller only through sdkCallback.
        return true
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return MAdsSDK.isInitialized()
    }

    /**
     * Copies each top-level key of a JSON object into a Segmentation, choosing the setter by the
     * value's runtime type. Values of any other type, such as nested objects, arrays or JSON null,
     * are skipped. Example: {"lvl":3,"vip":true,"ratio":0.5} gives setInt("lvl", 3),
     * setBool("vip", true) and setDouble("ratio", 0.5).
     */
    private fun parseSegmentation(json: String?): Segmentation? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            val builder = Segmentation.Builder()
            while (keys.hasNext()) {
                val key = keys.next()
                val value: Any? = jsonObject.get(key)
                when (value) {
                    is String -> builder.setString(key, value)
                    is Boolean -> {
                        builder.setBool(key, value)
                    }
                    is Int -> builder.setInt(key, value)
                    is Long -> builder.setInt(key, value.toInt())
                    is Float -> builder.setDouble(key, value.toDouble())
                    is Double -> builder.setDouble(key, value)
                }
            }
            builder.build()
        } catch (e: Exception) {
            // Any parse or builder exception ends up here, so the caller gets null instead of an
            // exception.
            e.printStackTrace()
            null
        }
    }

    /**
     * Enum entries are single instances, so the mutable consent and enabled fields hold
     * process-wide state. Both entries start disabled.
     */
    enum class WrappperDataPolicy(private var consent: Boolean, private var enabled: Boolean) {
        GDPR(false, false),
        DoNotSell(true, false),
        ;

        companion object {
            fun getDataProtectionPolicy(): DataProtectionPolicy {
                // At most one entry is ever enabled, because the setter clears every entry before
                // enabling one. Declaration order therefore does not decide between two enabled
                // policies.
                val policy = entries.firstOrNull { it.enabled }

                return when (policy) {
                    null -> NoDataProtectionPolicy()
                    GDPR -> DataProtectionPolicyGDPR(policy.consent)
                    DoNotSell -> DataProtectionPolicyDoNotSell(policy.consent)
                }
            }

            fun setDataProtectionPolicy(dataProtectionPolicy: WrappperDataPolicy, consent: Boolean) {
                // Clearing all entries first keeps a single policy active. For example, calling
                // setGDPRDataProtection after setDoNotSellDataProtection leaves only GDPR enabled,
                // with the new consent value.
                entries.forEach {
                    it.enabled = false
                }
                dataProtectionPolicy.enabled = true
                dataProtectionPolicy.consent = consent
            }
        }
    }

    @JvmStatic
    fun setDoNotSellDataProtection(optOut: Boolean) {
        // Stored for the setup of a later initialize and also sent to the SDK right away.
        WrappperDataPolicy.setDataProtectionPolicy(WrappperDataPolicy.DoNotSell, optOut)
        MAdsSDK.setDoNotSellDataProtectionPolicy(optOut)
    }

    @JvmStatic
    fun setGDPRDataProtection(optIn: Boolean) {
        WrappperDataPolicy.setDataProtectionPolicy(WrappperDataPolicy.GDPR, optIn)
        MAdsSDK.setGDPRDataProtectionPolicy(optIn)
    }

    @JvmStatic
    fun setUserId(userId: String) {
        MAdsSDK.setUserId(userId)
    }

    @JvmStatic
    fun showMediationDebugger() {
        MAdsSDK.showMediationDebugger()
    }
}
