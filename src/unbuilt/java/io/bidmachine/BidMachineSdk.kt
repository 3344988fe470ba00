/*
 * Holds process-wide SDK state in a lazily created singleton. Other code reads and writes its
 * public fields directly: the app context, the key, the startup flags and the configuration
 * stores. The companion's initialize registers lifecycle tracking and analytics once.
 * applyInitResponse copies the server's init response into shared stores and then queues a
 * background InitResponseTask, and notifyInitializationFinished flips the startup flags and posts
 * waiting callbacks to the UI thread. buildSessionData turns IAB preference strings and explicit
 * privacy settings into active regulations and a merged RestrictionSet inside a PlatformState, and
 * buildStoredSessionData does the same from a persisted restriction mode.
 */
package io.bidmachine

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock

import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.InitResponse

import java.util.EnumMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

import adcache.AdCacheLimits
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2
import connectivity.ConnectivitySettings
import enums.EnumOrdinals
import events.EventConfigHolder
import messages.LogMessage
import messaging.MessageInfo
import mraid.MraidScript
import ordering.OrderingUtils
import prefs.PreferenceUtils
import privacy.BmifvStore
import privacy.DataRestriction
import privacy.IabPrivacyData
import privacy.ModeSwitchMapping
import app.support2.PlatformState
import privacy.PrivacyManager
import app.support2.PrivacySettings
import privacy.ProtoModeSwitchMapping
import privacy.Regulation
import privacy.RestrictionSet
import privacy.SessionIdentity
import settings.SdkPreferences
import tasks.SdkTask
import tracking.EventMapUtils
import util.ErrorReporter
import util.ThreadUtils

class BidMachineSdk {

    @JvmField
    var sessionManager: SessionController? = null

    @JvmField
    var appContext: Context? = null

    @JvmField
    var appKey: String? = null

    @JvmField
    var publisher: Publisher? = null

    @JvmField
    var testMode = false

    /**
     * Callbacks waiting for initialization. notifyInitializationFinished posts each non-null entry
     * to the UI thread and then empties the set.
     */
    @JvmField
    val initializationCallbacks = CopyOnWriteArraySet<InitializationCallback?>()

    @JvmField
    val initializing = AtomicBoolean(false)

    /**
     * Set to true by notifyInitializationFinished in the same step that clears initializing.
     */
    @JvmField
    val initialized = AtomicBoolean(false)

    /**
     * Shared with dataStore below. applyInitResponse replaces its configuration, or sets it to
     * null when the response carries only the default instance.
     */
    @JvmField
    val eventConfigHolder = EventConfigHolder(null)

    /**
     * Wired to the same eventConfigHolder instance, so a configuration set by applyInitResponse
     * reaches it without copying.
     */
    @JvmField
    val dataStore: MessageInfo = MessageInfo().also {
        it.eventConfigHolder = eventConfigHolder
        it.cache = ConcurrentHashMap()
        it.handler = MessageHandler()
    }

    @JvmField
    val privacyManager: PrivacyManager = PrivacyManager().also {
        // Starts with all eight settings null. In buildSessionData, a null setting either falls
        // back to the IAB preference value or counts as not set.
        it.settings = PrivacySettings(null, null, null, null, null, null, null, null)
    }

    /**
     * Default floor of 0.01, registered under a random UUID identifier, so each SDK instance gets
     * its own id.
     */
    @JvmField
    val priceFloorParams: PriceFloorParams = PriceFloorParams().addPriceFloor(UUID.randomUUID().toString(), 0.01)

    @JvmField
    val appParams = AppParams(AppInfoProvider())

    @JvmField
    val deviceParams = DeviceParams(DeviceConnectionParams())

    @JvmField
    val bidRequestConfigurator = BidRequestConfigurator()

    @JvmField
    val timerRegistry = TimerRegistry(1)

    /**
     * Rebuilt by each applyInitResponse call: it is cleared, then filled from the response's event
     * list.
     */
    @JvmField
    val eventTypes = EnumMap<TrackEventType, Any>(TrackEventType::class.java)

    @JvmField
    val eventListeners = CopyOnWriteArrayList<Any>()

    @JvmField
    val listenerRegistry = ListenerRegistry()

    @JvmField
    val bmifvStore = BmifvStore()

    @JvmField
    val eventHandler = e_2(24, false)

    @JvmField
    val assetCacheInitializer = BidMachineAssetCacheInitializer()

    @JvmField
    val installInfoProvider = InstallInfoProvider()

    @JvmField
    var targetingParams: TargetingParams = TargetingParams()

    init {
        CustomParams()
    }

    /**
     * adRequestTmax and adNetworksLoadingTimeout stay 0 until applyInitResponse copies them from
     * the server response.
     */
    @JvmField
    var adRequestTmax = 0

    @JvmField
    var adNetworksLoadingTimeout = 0

    @JvmField
    var initRequestTime = 0L

    /**
     * 0 means the value is not yet computed, and getLastBootupTime fills this in-memory cache.
     */
    @JvmField
    var lastBootupTime = 0L

    @JvmField
    val backgroundTask = SdkTask(this, 25)

    /**
     * Builds a PlatformState snapshot for a restriction mode. A mode of 0 is replaced by 1 before
     * the restriction tables are consulted.
     */
    fun buildSessionData(restrictionMode: Int): PlatformState {
        var mode = restrictionMode
        val manager = privacyManager
        val sessionId: String = SessionManager.get().sessionId
        val settings = manager.settings
        val store = manager.preferencesStore
        // Without a preferences store every IAB value is null, so the regulation checks below rely
        // on the explicit settings alone.
        val iabData = if (store == null) {
            ErrorReporter.logger.v("PrivacyManager", LogMessage(11))
            IabPrivacyData(null, null, null, null, null, null, null)
        } else {
            val preferences = store.preferences as SharedPreferences
            val consentString = PreferenceUtils.getString(preferences, "IABConsent_ConsentString")
            val subjectToGdprValue = PreferenceUtils.getString(preferences, "IABConsent_SubjectToGDPR")
            // The text "1" gives true, any other stored text gives false, and a missing key gives
            // null.
            val subjectToGdpr = if (subjectToGdprValue != null) subjectToGdprValue == "1" else null
            val tcString = PreferenceUtils.getString(preferences, "IABTCF_TCString")
            // The value may be stored as an int or a long
            val gdprAppliesValue: Int? = try {
                if (preferences.contains("IABTCF_gdprApplies")) {
                    // Reading the raw map avoids a ClassCastException from getInt on a value
                    // stored as a long. Any other type gives null, and any read failure is
                    // swallowed to null.
                    when (val raw = preferences.all["IABTCF_gdprApplies"]) {
                        is Int -> raw
                        is Long -> raw.toInt()
                        else -> null
                    }
                } else {
                    null
                }
            } catch (e: Throwable) {
                null
            }
            // Only 0 and 1 count: 1 gives true, 0 gives false, and anything else, such as 2, gives
            // null as if the key were absent.
            val gdprApplies = gdprAppliesValue
                ?.takeIf { it == 0 || it == 1 }
                ?.let { it == 1 }
            val usPrivacyString = PreferenceUtils.getString(preferences, "IABUSPrivacy_String")
            val gppString = PreferenceUtils.getString(preferences, "IABGPP_HDR_GppString")
            val gppSid = PreferenceUtils.getString(preferences, "IABGPP_GppSID")
            // GPP section ids are separated by "_", and parts that are not integers are dropped,
            // so "2_x_7" yields [2, 7] and an empty string yields an empty list.
            val sidParts = gppSid?.split("_")
            val gppSectionIds = if (sidParts != null && sidParts.isNotEmpty()) {
                sidParts.mapNotNull { it.toIntOrNull() }
            } else {
                null
            }
            IabPrivacyData(consentString, subjectToGdpr, tcString, gdprApplies, usPrivacyString, gppString, gppSectionIds)
        }

        // Produces one regulation per entry of PrivacyManager.regulations, chosen by the entry's
        // kind. An entry whose condition does not hold yields NONE.
        val regulations = PrivacyManager.regulations.map { type ->
            when (type.kind) {
                0 -> {
                    val usPrivacy = settings.usPrivacyString ?: iabData.usPrivacyString
                    // The explicit setting is used before the IAB value. Opt-out needs a
                    // four-character string whose third character is Y in either case, so "1YYN"
                    // gives CCPA_OPT_OUT, while "1YNN" or "1Y" gives NONE.
                    if (usPrivacy != null && usPrivacy.length == 4 && usPrivacy[2].equals('Y', ignoreCase = true)) {
                        Regulation.CCPA_OPT_OUT
                    } else {
                        Regulation.NONE
                    }
                }
                1 -> if (settings.coppa == true) Regulation.COPPA else Regulation.NONE
                2 -> {
                    // An explicit subjectToGdpr wins over the IAB gdprApplies value. If the chosen
                    // value is not true, the result is NONE whatever the consent.
                    val subjectToGdpr = settings.subjectToGdpr ?: iabData.gdprApplies
                    val noConsent = subjectToGdpr == true && run {
                        val consent = settings.gdprConsent
                        // An explicit consent flag decides on its own. Only when it is null is the
                        // TCF consent consulted, and a missing TCF consent does not produce
                        // GDPR_NO_CONSENT.
                        if (consent != null) {
                            !consent
                        } else {
                            val tcfConsent = iabData.tcfConsent.value
                            tcfConsent != null && (!tcfConsent.consented || tcfConsent.restricted)
                        }
                    }
                    if (noConsent) Regulation.GDPR_NO_CONSENT else Regulation.NONE
                }
                else -> if (settings.nonPersonalized == true) Regulation.NON_PERSONALIZED else Regulation.NONE
            }
        }

        // Duplicates collapse, and NONE is dropped whenever any other regulation is present. For
        // example, [NONE, COPPA, COPPA] becomes [COPPA], while [NONE, NONE] stays [NONE].
        var activeRegulations = regulations.distinct()
        val withoutNone = activeRegulations - Regulation.NONE
        if (withoutNone.isNotEmpty()) {
            activeRegulations = withoutNone
        }
        if (mode == 0) {
            mode = 1
        }
        val pass = DataRestriction.PASS
        val mask = DataRestriction.MASK
        // Falls back to NONE only when PrivacyManager.regulations is empty, and the
        // activeRegulations passed to PlatformState stays empty in that case.
        val effective = if (activeRegulations.isEmpty()) listOf(Regulation.NONE) else activeRegulations
        // The int constructor takes a bitmask of masked fields
        val restrictionSets = effective.map { regulation ->
            when (regulation.ordinal) {
                // The regulation's ordinal selects a row and the mode, mapped through
                // ModeSwitchMapping, selects a case. 31 is binary 11111, so all five fields are
                // masked.
                0 -> when (ModeSwitchMapping.cases[EnumOrdinals.ordinal(mode)]) {
                    1 -> RestrictionSet(31)
                    2 -> RestrictionSet(mask, mask, mask, mask, mask)
                    3 -> RestrictionSet(pass, pass, pass, pass, pass)
                    else -> throw NoWhenBranchMatchedException()
                }
                1, 2 -> when (ModeSwitchMapping.cases[EnumOrdinals.ordinal(mode)]) {
                    // 17 is binary 10001, which masks two fields, the same count as the explicit
                    // case-2 row below.
                    1 -> RestrictionSet(17)
                    2 -> RestrictionSet(mask, pass, pass, pass, mask)
                    3 -> RestrictionSet(pass, pass, pass, pass, pass)
                    else -> throw NoWhenBranchMatchedException()
                }
                // Ordinals 3 and 4 pass every field in every mode case.
                3 -> when (ModeSwitchMapping.cases[EnumOrdinals.ordinal(mode)]) {
                    1, 2, 3 -> RestrictionSet(pass, pass, pass, pass, pass)
                    else -> throw NoWhenBranchMatchedException()
                }
                4 -> RestrictionSet(pass, pass, pass, pass, pass)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Starts from all-PASS and folds in each regulation's set field by field with
        // OrderingUtils.pick, in list order.
        var combined = RestrictionSet(pass, pass, pass, pass, pass)
        for (set in restrictionSets) {
            combined = RestrictionSet(
                OrderingUtils.pick(combined.bit0, set.bit0),
                OrderingUtils.pick(combined.bit1, set.bit1),
                OrderingUtils.pick(combined.bit2, set.bit2),
                OrderingUtils.pick(combined.bit3, set.bit3),
                OrderingUtils.pick(combined.bit4, set.bit4),
            )
        }
        val dataRestrictions = DataRestrictionsImpl(combined, settings, iabData)
        val identity = SessionIdentity(sessionId)
        // The snapshot carries the adjusted mode, which is never 0, alongside the raw inputs and
        // the merged restrictions.
        return PlatformState(sessionId, mode, settings, iabData, activeRegulations, combined, dataRestrictions, identity)
    }

    /**
     * Copies an init response into SDK-wide stores synchronously. InitResponseTask is queued on a
     * background thread, with the mapped restriction mode, only after every store below has been
     * updated.
     */
    fun applyInitResponse(initKey: String, response: InitResponse, responseData: String) {
        UrlProvider.setAuctionUrlFromInit(response.endpoint)
        val eventTypes = this.eventTypes
        eventTypes.clear()
        EventMapUtils.populate(eventTypes, response.eventList)
        val eventConfiguration = response.eventConfiguration
        // The default instance means no configuration was sent
        eventConfigHolder.configuration =
            if (eventConfiguration === AdExtension.EventConfiguration.getDefaultInstance()) null else eventConfiguration
        SessionManager.get().setSessionResetAfter(response.sessionResetAfter)
        adRequestTmax = response.adRequestTmax
        adNetworksLoadingTimeout = response.adNetworksLoadingTimeout
        ConnectivitySettings.showWithoutInternet = response.showWithoutInternet
        val tokenConfigurationsList = response.tokenConfigurationsList
        val configurations = TokenConfigurationStore.configurations
        // Token configurations are always cleared, even when the response has none. Entries whose
        // type has no AdFormat are skipped, and a later entry for the same format overwrites an
        // earlier one.
        configurations.clear()
        if (tokenConfigurationsList != null) {
            for (configuration in tokenConfigurationsList) {
                val format = AdFormat.byRemoteName(configuration.type) ?: continue
                configurations[format] = configuration
            }
        }
        val adCachePlacementControlMap = response.adCachePlacementControlMap
        // Unlike token configurations, the cache controls are replaced only when the response
        // carries the map.
        if (adCachePlacementControlMap != null) {
            val controls = AdCachePlacementStore.controls
            controls.clear()
            controls.putAll(adCachePlacementControlMap)
            // The global cache limit is the interstitial maxCacheSize plus the rewarded one, and
            // it is applied only when the sum is above 5. For example, 3 + 4 = 7 sets the limit to
            // 7, while 2 + 3 = 5 leaves the previous limit in place.
            var maxCacheSize = adCachePlacementControlMap[AdsType.Interstitial.getName()]?.maxCacheSize ?: 0
            val rewardedControl = adCachePlacementControlMap[AdsType.Rewarded.getName()]
            if (rewardedControl != null) {
                maxCacheSize += rewardedControl.maxCacheSize
            }
            if (maxCacheSize > 5 && maxCacheSize > 0) {
                AdCacheLimits.maxCacheSize = maxCacheSize
            }
        }
        val internal = response.extras.internal
        val value = internal.fieldsMap["mraid_js"]
        // Only a string value is used. Any other value, or no value, clears the previously stored
        // script to null.
        MraidScript.mraidJs = if (value != null && value.hasStringValue()) value.stringValue else null
        val restrictionMode = response.restrictionMode
        // Maps the proto enum through ProtoModeSwitchMapping to 1, 2 or 3. A missing mode, or any
        // other case, becomes 0.
        val mode = if (restrictionMode != null) {
            when (ProtoModeSwitchMapping.cases[restrictionMode.ordinal]) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
        } else {
            0
        }
        ThreadUtils.runOnBackground(appContext, InitResponseTask(this, initKey, response, responseData, mode))
    }

    /**
     * Rebuilds session data from the persisted restriction_mode. The stored int is matched against
     * the ordinals of EnumOrdinals.values(3), and a missing key (-1) or an unmatched value leaves
     * mode 0, which buildSessionData turns into 1.
     */
    fun buildStoredSessionData(context: Context): PlatformState {
        val storedMode = PreferenceUtils.getInt(SdkPreferences.get(context), "restriction_mode", -1)
        var mode = 0
        for (value in EnumOrdinals.values(3)) {
            if (EnumOrdinals.ordinal(value) == storedMode) {
                mode = value
                break
            }
        }
        return buildSessionData(mode)
    }

    /**
     * Returns the cached id, treating an empty string like no cache. Otherwise it obtains the id
     * from preferences using the store's config and caches the result, so an empty result is
     * fetched again on the next call.
     */
    fun getBidMachineFederatedVendorID(context: Context): String {
        val store = bmifvStore
        var bmifv = store.cachedBmifv
        if (bmifv == null || bmifv.length == 0) {
            bmifv = null
        }
        if (bmifv == null) {
            val obtained = BidMachineSharedPreferenceKt.obtainBMIFV(context, store.config)
            store.cachedBmifv = obtained
            return obtained
        }
        return bmifv
    }

    /**
     * Boot time is the current wall-clock time minus the time elapsed since boot. The persisted
     * value is kept unless it differs by more than 3000 ms, which absorbs jitter between calls.
     * For example, stored 1,000,000 against a computed 1,002,500 keeps 1,000,000, while a computed
     * 1,004,000 rewrites it.
     */
    fun getLastBootupTime(context: Context): Long {
        val cached = lastBootupTime
        if (cached != 0L) {
            return cached
        }
        val preferences = SdkPreferences.get(context)
        var stored = PreferenceUtils.getLong(preferences, "last_bootup_time", 0L)
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        if (Math.abs(stored - bootTime) > 3000L) {
            PreferenceUtils.putLong(preferences, "last_bootup_time", bootTime)
            stored = bootTime
        }
        lastBootupTime = stored
        return stored
    }

    /**
     * Sets initialized before clearing initializing, so at no moment do both flags read false.
     * Each non-null callback is posted to the UI thread rather than run inline, and the set is
     * then emptied.
     */
    fun notifyInitializationFinished() {
        ErrorReporter.log("Notify initialization finished")
        initialized.set(true)
        initializing.set(false)
        for (callback in initializationCallbacks) {
            if (callback == null) {
                continue
            }
            ThreadUtils.runOnUiThread(CallbackRunnable(callback, 4))
        }
        initializationCallbacks.clear()
    }

    companion object {

        /**
         * Makes only the first initialize call in the process do any work.
         */
        @JvmField
        val initStarted = AtomicBoolean(false)

        /**
         * Volatile so that the unlocked read in getInstance sees a fully published instance.
         */
        @Volatile
        @JvmField
        var instance: BidMachineSdk? = null

        /**
         * Runs when the class is first loaded, so the logging formatter and level are set before
         * getInstance or initialize returns.
         */
        init {
            ErrorReporter.formatter = EventTypeFormatter()
            ErrorReporter.setLevel(ErrorReporter.defaultLevel)
        }

        @JvmStatic
        fun getInstance(): BidMachineSdk {
            instance?.let { return it }
            return synchronized(BidMachineSdk::class.java) {
                instance ?: BidMachineSdk().also { instance = it }
            }
        }

        @JvmStatic
        fun initialize(context: Context) {
            if (initStarted.compareAndSet(false, true)) {
                try {
                    if (ActivityLifecycleTracker.callbacksRegistered.compareAndSet(false, true)) {
                        try {
                            val applicationContext = context.applicationContext
                            if (applicationContext is Application) {
                                applicationContext.registerActivityLifecycleCallbacks(ActivityLifecycleObserver())
                            }
                        } catch (e: Throwable) {
                            ErrorReporter.report(e)
                        }
                    }
                } catch (_: Throwable) {
                }
                try {
                    BidMachineAnalytics.initialize(context)
                } catch (_: Throwable) {
                }
            }
        }
    }
}
