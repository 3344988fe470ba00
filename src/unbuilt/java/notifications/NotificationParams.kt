/*
 * Holds one integer kind and one untyped value: each constructor picks a kind and fills value with
 * the state that role needs, and each method casts value to the type it expects, so calling a
 * method that does not match the instance's role fails with a ClassCastException. The largest
 * group reads notification data from a copied Bundle: getStringParam resolves a key, and the
 * boolean, integer, long, JSON array, light, vibration and localized-string getters all go through
 * it, logging and returning null on bad input. Other roles forward calls to a held object: an
 * array of loaders combined by minimum positions, engagement and reward callbacks, a web message
 * listener, a context map holder, content info fields and ad load results. The companion object
 * adds static helpers for gcm key handling and a key strategy, plus a suspend request that maps
 * each network, status and parse failure to an error result with its own code.
 */
package notifications

import adstore.AdStore
import ads.AdLoadListener
import ads.AdRequest
import adtasks.AdLoadTask
import adunits.LoadedAd
import android.content.ClipData
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ContentInfo
import android.view.View
import android.webkit.WebView
import androidx.browser.customtabs.EngagementSignalsCallback
import androidx.media2.session.SessionCommand
import boundary.BoundaryCast
import checks.Errors
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.crashlytics.internal.common.s_2
import com.google.firebase.inject.Provider
import com.google.protobuf.InvalidProtocolBufferException
import com.moloco.sdk.internal.MolocoLogger
import common.Component
import di.Factory
import di.ProviderHolder
import di.ScopedFactory
import engagement.EngagementCallbackBinder
import http.MediaType
import http.Method
import http.StatusCode
import http.UrlParsing
import httpclient.WebClient
import httpcontent.ContentTypes
import httpheaders.DefaultHeaders
import httprequest.RequestBuilder
import httpstatement.RequestStatement
import httpstatement.Response
import imaging.ImagePainter
import imaging.LoadingState
import keyboard.KeyboardControl
import logcontext.ContextMapHolder
import logging.ContextMapAdapter
import multimap.ArrayListFactory
import multimap.KeyStrategy
import multimap.KeyedListMap
import multimap.MapFactory
import multimap.Orderings
import network.RequestTimeoutException
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONArray
import org.json.JSONException
import playback.SequentialLoader
import rewarded.RewardedAdAdapter
import services.BoundService
import services.LazyService
import services.ServiceBinding
import shading.ShaderSource
import storage.StorageStats
import targets.ImageTarget
import timeouts.RequestTimeouts
import typeinfo.BodyType
import webmessage.MessageListener
import webmessage.WebMessageData
import webports.MessagePortHandle
import java.io.File
import java.lang.reflect.InvocationHandler
import java.net.UnknownHostException
import java.util.AbstractMap
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.MissingFormatArgumentException
import java.util.TreeMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Regex
import kotlin.reflect.typeOf

class NotificationParams :
        WebMessageListenerBoundaryInterface,
        ImageTarget,
        Factory,
        EngagementSignalsCallback,
        androidx.core.view.f_2,
        OnUserEarnedRewardListener,
        ContextMapAdapter,
        AdLoadListener,
        ShaderSource,
        SequentialLoader,
        Component {
    // Selects which role this instance plays; `value` holds the matching state.
    @JvmField
    val kind: Int
    /**
     * Each method casts this with `as` to its own expected type, so it must be filled by the
     * constructor that matches the role the caller uses.
     */
    @JvmField
    var value: Any? = null

    /**
     * Only kinds 21 and 19 get dedicated state here; every other kind gets a ContextMapHolder,
     * which clear, getCopyOfContextMap and setContextMap read.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            21 -> value = WeakHashMap<Any, Any>()
            // Matches lowercase dotted names of at least two segments, each starting with a
            // letter: "com.example" matches, while "com" (no dot) and "Com.example" (uppercase) do
            // not.
            19 -> value = Regex("^[a-z][a-z0-9]*(\\.[a-z][a-z0-9]*)+\$")
            else -> {
                ThreadLocal<Any>()
                value = ContextMapHolder()
            }
        }

    }

    /**
     * General form used by roles whose state needs no set-up, such as an array of loaders, a
     * Shader, a provider holder or a listener; the caller chooses the kind.
     */
    constructor(first: Any?, second: Int) {
        kind = second
        value = first
    }

    constructor(ci: ContentInfo) {
        kind = 6
        value = ci
    }

    /**
     * The flag is ignored and value stays null, so only methods that never read value are usable
     * on such an instance.
     */
    constructor(i: Int, flag: Boolean) {
        kind = i
    }

    constructor(first: Map<*, *>) {
        kind = 25
        value = first
    }

    /**
     * Only the client is kept in value; requestBidToken later casts it back to WebClient to send
     * the request.
     */
    constructor(
            first: WebClient,
            second: com.moloco.sdk.internal.services.bidtoken.l_2,
            third: com.moloco.sdk.internal.services.bidtoken.h_2
    ) {
        kind = 17
        value = first
    }

    constructor(first: View) {
        kind = 7
        // On R and later the first controller is built and given the view; earlier releases use
        // KeyboardControl instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = androidx.core.view.a0_2(first, 7)
            controller.d = first
            value = controller
        } else {
            value = KeyboardControl(first, 7)
        }
    }

    constructor(bundle: Bundle?) {
        kind = 16
        // A null bundle is rejected with a NullPointerException after the call above, so every
        // later Bundle cast on a kind-16 instance sees a real bundle.
        if (bundle == null) {
            com.mbridge.msdk.config.component.log.a_2.l("data")
            throw NullPointerException()
        }
        // The mappings are copied, so later changes to the caller's bundle do not show up in these
        // params.
        value = Bundle(bundle)
    }

    /**
     * getStorageInfo reads this file's path to query its filesystem.
     */
    constructor(first: File) {
        kind = 20
        value = first
    }


    /**
     * Central lookup for every notification getter; the fallback below lets a message use either
     * the short gcm.n. prefix or the long gcm.notification. prefix.
     */
    fun getStringParam(key: String): String? {

        var key = key
        // Falls back only when the exact key is absent, so a short-prefix key always wins when
        // both forms are present.
        if (!(value as Bundle).containsKey(key) && key.startsWith("gcm.n.")) {
            // For example "gcm.n.title" becomes "gcm.notification.title", which is used only if
            // that key exists in the bundle.
            val oldStyleKey =
                if (!key.startsWith("gcm.n.")) key else key.replace("gcm.n.", "gcm.notification.")
            if ((value as Bundle).containsKey(oldStyleKey)) {
                key = oldStyleKey
            }
        }


        // Returns null when neither form of the key is present.
        return (value as Bundle?)!!.getString(key)
    }

    /**
     * Returns null both for an absent or empty value and for text that is not a JSON array; the
     * latter case is logged with the key shown without its gcm.n. prefix.
     */
    fun getJsonArrayParam(jsonArrayKey: String): JSONArray? {
        val jsonArrayString = getStringParam(jsonArrayKey)
        if (!TextUtils.isEmpty(jsonArrayString)) {
            try {
                return JSONArray(jsonArrayString)
            } catch (e: JSONException) {
                Log.w(
                        "NotificationParams",
                        "Malformed JSON for key " +
                                stripGcmPrefix(jsonArrayKey) +
                                ": " +
                                jsonArrayString +
                                ", falling back to default"
                )
            }
        }
        return null
    }

    /**
     * Removes every key except those starting with "google.c.a." and the key "from", so the
     * returned copy holds only those entries while the stored bundle is left unchanged.
     */
    fun copyWithoutGoogleKeys(): Bundle {
        val copy = Bundle(value as Bundle)
        for (key in (value as Bundle).keySet()) {

            // Iterating the stored bundle's key set while removing from the copy avoids changing
            // the set being iterated.
            if (!key.startsWith("google.c.a.") && key != "from") {
                copy.remove(key)
            }

        }
        return copy
    }

    /**
     * Resets the painter to a loading state, converting the placeholder when one is given and
     * passing null otherwise.
     */
    override fun onStart(placeholder: Drawable?) {
        val painter = value as ImagePainter
        painter.updateState(LoadingState(if (placeholder != null) painter.toPainter(placeholder) else null))
    }

    /**
     * Exposes the held ContentInfo itself; d, j and getSource read single fields of it.
     */
    override fun b(): ContentInfo {
        return value as ContentInfo
    }

    /**
     * Does nothing when no map is stored; otherwise empties the map and then drops it from the
     * holder.
     */
    override fun clear() {
        val q = value as ContextMapHolder
        val m = q.get() as MutableMap<*, *>?
        if (m != null) {
            m.clear()
            q.remove()
        }
    }

    /**
     * Repeats passes over all loaders until a pass makes no progress, and returns whether any pass
     * made progress.
     */
    override fun continueLoading(positionUs: Long): Boolean {
        var madeProgress = false
        var madeProgressThisIteration: Boolean
        do {
            val nextLoadPositionUs = getNextLoadPositionUs()
            // Long.MIN_VALUE means every loader has finished, so the loop stops with the progress
            // gathered so far.
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return madeProgress
            }
            val loaders = value as Array<SequentialLoader>
            madeProgressThisIteration = false
            for (loader in loaders) {
                val loaderNextLoadPositionUs = loader.getNextLoadPositionUs()
                // A loader is advanced if it is the earliest one to load, or if its next load
                // position is not past the playback position; loaders that have ended are skipped.
                // With loaders at 300 and 500 and positionUs 400, only the 300 loader is advanced.
                if (loaderNextLoadPositionUs == nextLoadPositionUs ||
                        (loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= positionUs)
                ) {
                    madeProgressThisIteration = madeProgressThisIteration or loader.continueLoading(positionUs)
                }
            }
            // Progress made in any pass sticks, even if a later pass makes none.
            madeProgress = madeProgress or madeProgressThisIteration
        } while (madeProgressThisIteration)
        return madeProgress
    }

    override fun d(): ClipData {
        return (value as ContentInfo).clip
    }

    /**
     * Returns a HashMap copy so callers cannot change the stored map, or null when none is stored.
     */
    override fun getCopyOfContextMap(): Map<*, *>? {
        val q = value as ContextMapHolder
        val m = q.get() as Map<Any?, Any?>?
        return if (m != null) HashMap<Any?, Any?>(m) else null


    }

    /**
     * The opacity flag is ignored; the same held Shader, or null, is returned for both cases.
     */
    override fun getShader(isOpaque: Boolean): Shader? {
        return value as Shader?
    }

    /**
     * Kind 2 wraps the held provider in a LazyService; every other kind asks the scoped factory
     * for a binding and wraps it in a BoundService, so each call builds a new wrapper.
     */
    override fun get(): Any {
        return when (kind) {
            2 -> {
                val provider = (value as ProviderHolder).provider as Provider<*>
                LazyService(provider)
            }
            else -> {
                val binding = (value as ScopedFactory).get() as ServiceBinding
                BoundService(binding)
            }
        }
    }

    /**
     * Returns the smallest buffered position among loaders that have not ended (Long.MIN_VALUE),
     * or Long.MIN_VALUE when all have ended or the array is empty.
     */
    override fun getBufferedPositionUs(): Long {
        val loaders = value as Array<SequentialLoader>
        var bufferedPositionUs = Long.MAX_VALUE
        for (loader in loaders) {
            val loaderBufferedPositionUs = loader.getBufferedPositionUs()
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs)
            }
        }
        // MAX_VALUE surviving the loop means no loader reported a position, so the ended marker is
        // returned instead.
        if (bufferedPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return bufferedPositionUs
    }

    /**
     * Same minimum rule as getBufferedPositionUs: loaders at 500, Long.MIN_VALUE and 300 give 300,
     * and all loaders at Long.MIN_VALUE give Long.MIN_VALUE.
     */
    override fun getNextLoadPositionUs(): Long {
        val loaders = value as Array<SequentialLoader>
        var nextLoadPositionUs = Long.MAX_VALUE
        for (loader in loaders) {
            val loaderNextLoadPositionUs = loader.getNextLoadPositionUs()
            if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs)
            }
        }
        if (nextLoadPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return nextLoadPositionUs
    }

    override fun getSource(): Int {
        return (value as ContentInfo).source
    }

    /**
     * The two features this listener reports; onPostMessage relies on the array buffer feature to
     * read typed payloads.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    /**
     * True as soon as any loader is loading; an empty array gives false.
     */
    override fun isLoading(): Boolean {
        val loaders = value as Array<SequentialLoader>
        for (loader in loaders) {
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    override fun j(): Int {
        return (value as ContentInfo).flags
    }

    /**
     * Stores a HashMap copy, so later changes to the caller's map are not seen; a null map is
     * stored as null.
     */
    override fun setContextMap(map: Map<*, *>?) {

        val copiedMap: Map<*, *>? = if (map != null) HashMap<Any?, Any?>(map) else null

        val q = value as ContextMapHolder

        q.set(copiedMap)
    }

    /**
     * Reads the SparseArray in index order and stops at the first key above 1, so only entries
     * with keys up to 1 contribute command codes.
     */
    fun addCommands(array: SparseArray<*>) {
        var i = 0
        while (i < array.size() && array.keyAt(i) <= 1) {
            for (commandCode in array.valueAt(i) as List<Int>) {
                val command = SessionCommand(0)
                // Code 0 is reported through Errors.illegalArgument; if that call returns, the
                // method stops here, and commands added before this point stay in the set.
                if (commandCode == 0) {
                    Errors.illegalArgument("commandCode shouldn't be COMMAND_CODE_CUSTOM")
                    return
                }
                // The set decides duplicates; adding a command with the same code again depends on
                // SessionCommand's equality.
                command.a = commandCode
                command.b = null
                command.c = null
                (value as HashSet<SessionCommand>).add(command)
            }
            i++
        }
    }

    /**
     * Builds an empty KeyedListMap whose values are created by ArrayListFactory, backed by a hash
     * map or a naturally ordered TreeMap.
     */
    fun build(): KeyedListMap {
        // Type 0, as made by hashKeys, gives a hash map sized for 8 keys; any other type gives a
        // TreeMap that keeps keys in natural order.
        val map: AbstractMap<*, *> = when ((value as KeyStrategy).type) {
            0 -> MapFactory.newHashMap(8)
            else -> TreeMap<Any?, Any?>(Orderings.NATURAL)
        }
        val valueFactory = ArrayListFactory()
        val multimap = KeyedListMap(map)
        multimap.valueFactory = valueFactory
        return multimap
    }

    /**
     * Records the task's loaded ad in the store's concurrent map under its request id; a later ad
     * for the same id replaces the earlier one.
     */
    override fun onAdLoaded() {
        val task = value as AdLoadTask
        ((task.store as AdStore).entries as ConcurrentHashMap<Any, Any>)
                .put((task.request as AdRequest).id, task.ad as LoadedAd)
    }

    /**
     * Forwards to the bound callback; a RemoteException is logged and swallowed, so the scroll
     * event is simply lost and the caller goes on.
     */
    override fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, extras: Bundle) {
        try {
            (value as EngagementCallbackBinder).onGreatestScrollPercentageIncreased(scrollPercentage, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * Converts the raw message into a WebMessageData and a reply peer, then hands both to the held
     * MessageListener.
     */
    override fun onPostMessage(
            view: WebView?,
            message: InvocationHandler?,
            sourceOrigin: Uri?,
            isMainFrame: Boolean,
            replyProxy: InvocationHandler?
    ) {
        // Each port is wrapped in a MessagePortHandle at the same index, so the array keeps the
        // order the web side sent.
        val messageBoundary = BoundaryCast.castTo(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = messageBoundary.ports
        val messagePorts = arrayOfNulls<MessagePortHandle>(ports.size)
        for (i in ports.indices) {
            val port = MessagePortHandle()
            port.boundary = BoundaryCast.castTo(WebMessagePortBoundaryInterface::class.java, ports[i]) as WebMessagePortBoundaryInterface
            messagePorts[i] = port
        }
        val webMessage: WebMessageData?
        if (WebFeatures.ARRAY_BUFFER_MESSAGES.isSupportedByWebView()) {
            // The payload is read through its typed form only when array buffer messages are
            // supported; otherwise the plain data string is used.
            val payload = BoundaryCast.castTo(
                    WebMessagePayloadBoundaryInterface::class.java,
                    messageBoundary.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            // Type 0 is read as a string and type 1 as an array buffer; any other type gives null,
            // and the message is then dropped without calling the listener.
            webMessage = when (payload.type) {
                0 -> WebMessageData(payload.asString)
                1 -> WebMessageData(payload.asArrayBuffer)
                else -> null
            }
        } else {
            webMessage = WebMessageData(messageBoundary.data)
        }
        if (webMessage != null) {
            val replyBoundary: IsomorphicObjectBoundaryInterface =
                    BoundaryCast.castTo(JsReplyProxyBoundaryInterface::class.java, replyProxy) as JsReplyProxyBoundaryInterface
            // The reply proxy's peer is fetched or created, so the listener always gets a
            // ReplyProxy object to answer through.
            val peer = replyBoundary.getOrCreatePeer(s_2(replyBoundary, 3)) as ReplyProxy
            (value as MessageListener).onPostMessage(view, webMessage, sourceOrigin, isMainFrame, peer)
        }
    }

    /**
     * Same forwarding rule as the scroll callback: a RemoteException is only logged.
     */
    override fun onSessionEnded(didUserInteract: Boolean, extras: Bundle) {
        try {
            (value as EngagementCallbackBinder).onSessionEnded(didUserInteract, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * The reward item is not used; the adapter's callback is notified with no arguments.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (value as RewardedAdAdapter).callback.onUserEarnedReward()
    }

    override fun onVerticalScrollEvent(isDirectionUp: Boolean, extras: Bundle) {
        try {
            (value as EngagementCallbackBinder).onVerticalScrollEvent(isDirectionUp, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * Passes the position to every loader in array order; an empty array does nothing.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        val loaders = value as Array<SequentialLoader>
        for (loader in loaders) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    /**
     * True for "1" or any case of "true"; a missing key gives null, which parseBoolean treats as
     * false.
     */
    fun getBooleanParam(value: String): Boolean {
        val string = getStringParam(value)

        return "1" == string || java.lang.Boolean.parseBoolean(string)
    }

    /**
     * Expects a JSON array of a colour string and two integers; for example ["#FF0000", 100, 200]
     * gives the parsed red colour followed by 100 and 200.
     */
    fun getLightSettings(): IntArray? {

        val lightSettings = getJsonArrayParam("gcm.n.light_settings")
                ?: return null


        // Filled only after every check passes, so a partly filled array is never returned.
        val lightSettingsIntArray = IntArray(3)
        try {
            // A length other than 3 is routed to the JSONException handler, so it is logged and
            // null is returned.
            if (lightSettings.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            val color = Color.parseColor(lightSettings.optString(0))
            // A parsed colour equal to Color.BLACK is rejected; an unknown colour string also ends
            // here, because Color.parseColor throws IllegalArgumentException for it.
            if (color == Color.BLACK) {
                throw IllegalArgumentException("Transparent color is invalid")
            }

            lightSettingsIntArray[0] = color
            // optInt returns 0 for an entry that is not a number, so those two fields are not
            // validated.
            lightSettingsIntArray[1] = lightSettings.optInt(1)
            lightSettingsIntArray[2] = lightSettings.optInt(2)
        } catch (e: JSONException) {
            Log.w(
                    "NotificationParams",
                    "LightSettings is invalid: $lightSettings. Skipping setting LightSettings"
            )
            return null
        } catch (e: IllegalArgumentException) {
            Log.w(
                    "NotificationParams",
                    "LightSettings is invalid: $lightSettings. ${e.message}. Skipping setting LightSettings"
            )
            return null
        }

        return lightSettingsIntArray
    }

    /**
     * Returns null for a missing, empty or non-numeric value; a bad value is logged with the key
     * shown without its gcm.n. prefix.
     */
    fun getIntegerParam(value: String): Int? {
        val string = getStringParam(value)
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.parseInt(string)
            } catch (e: NumberFormatException) {
                Log.w(
                        "NotificationParams",
                        "Couldn't parse value of " +
                                stripGcmPrefix(value) +
                                "(" +
                                string +
                                ") into an int"
                )
            }
        }
        return null
    }

    /**
     * For example "gcm.n.title" looks up "gcm.n.title_loc_key", and getStringParam may fall back
     * to the gcm.notification. form.
     */
    fun getLocKey(value: String): String? {
        return getStringParam(value + "_loc_key")
    }

    /**
     * Reads the key's "_loc_args" JSON array as strings for resource formatting; null means there
     * are no arguments.
     */
    fun getLocArgs(value: String): Array<out Any?>? {

        val locArgs = getJsonArrayParam(value + "_loc_args") ?: return null

        val count = locArgs.length()
        val locArgsArray = arrayOfNulls<String>(count)
        // optString turns each element into text, so numbers such as 5 become "5".
        for (i in 0 until count) {
            locArgsArray[i] = locArgs.optString(i)
        }

        return locArgsArray

    }

    /**
     * Same parsing rule as getIntegerParam but as a long; missing, empty or bad values give null.
     */
    fun getEventTime(): Long? {
        val s = getStringParam("gcm.n.event_time")
        if (!TextUtils.isEmpty(s)) {
            try {
                return java.lang.Long.parseLong(s)
            } catch (e: NumberFormatException) {
                Log.w(
                        "NotificationParams",
                        "Couldn't parse value of " +
                                stripGcmPrefix("gcm.n.event_time") +
                                "(" +
                                s +
                                ") into a long"
                )
            }
        }
        return null
    }

    /**
     * Requires at least two entries: [0, 200, 100] gives those three values, while [] or [500] is
     * logged and gives null.
     */
    fun getVibrateTimings(): LongArray? {

        val vibrateTimings = getJsonArrayParam("gcm.n.vibrate_timings") ?: return null

        return try {
            if (vibrateTimings.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }

            val count = vibrateTimings.length()
            val vibrateTimingsArray = LongArray(count)
            for (i in 0 until count) {
                // optLong returns 0 for an entry that is not a number rather than failing.
                vibrateTimingsArray[i] = vibrateTimings.optLong(i)
            }

            vibrateTimingsArray
        } catch (e: JSONException) {
            Log.w(
                    "NotificationParams",
                    "User defined vibrateTimings is invalid: $vibrateTimings. Skipping setting vibrateTimings."
            )
            null
        } catch (e: NumberFormatException) {
            Log.w(
                    "NotificationParams",
                    "User defined vibrateTimings is invalid: $vibrateTimings. Skipping setting vibrateTimings."
            )
            null
        }
    }

    /**
     * Resolves text in three steps: a literal value in the message, then a string resource named
     * by the loc key, then that resource formatted with the loc args.
     */
    fun getLocalizedString(
            packageName: String,
            resources: Resources,
            key: String
    ): String? {
        // A value sent in the message takes precedence over a localized resource
        val messageValue = getStringParam(key)

        if (!TextUtils.isEmpty(messageValue)) {
            return messageValue
        }

        // With no literal value and no loc key there is nothing to look up, so null tells the
        // caller to use its default.
        val locKey = getLocKey(key)
        if (locKey.isNullOrEmpty()) {
            return null
        }

        // getIdentifier returns 0 when the package has no string resource by that name.
        val id = resources.getIdentifier(locKey, "string", packageName)
        if (id == 0) {
            Log.w(
                    "NotificationParams",
                    "${stripGcmPrefix("$key" + "_loc_key")} resource not found: $key Default value will be used."
            )
            return null
        }

        // Without loc args the resource is returned unformatted.
        val locArgs = getLocArgs(key) ?: return resources.getString(id)

        // If the resource needs more format arguments than were sent, the error is logged and null
        // is returned rather than a half-formatted string.
        return try {
            resources.getString(id, *locArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                    "NotificationParams",
                    "Missing format argument for ${
                        stripGcmPrefix(
                                key
                        )
                    }: ${Arrays.toString(locArgs) + " Default value will be used."}",
                    e
            )
            null
        }
    }

    /**
     * Only kind 6 prints its ContentInfo; every other kind uses the default object text.
     */
    override fun toString(): String {
        return when (kind) {
            6 -> {
                "ContentInfoCompat{" + (value as ContentInfo) + "}"
            }
            else -> {
                return super.toString()
            }
        }
    }

    /**
     * Any failure, such as a missing path or a value that is not a File, is caught and turned into
     * null.
     */
    fun getStorageInfo(): StorageStats? {
        return try {
            val fs = StatFs((value as File).absolutePath)
            StorageStats(fs.totalBytes, fs.availableBytes)
        } catch (ignore: Throwable) {
            null
        }
    }

    companion object {

        /**
         * Checks that the expected key count of 8 is non-negative and returns strategy type 0,
         * which makes build choose a hash map.
         */
        @JvmStatic
        fun hashKeys(): KeyStrategy {
            KeyStrategy.checkNonNegative(8, "expectedKeys")
            return KeyStrategy(0)
        }

        /**
         * True when the "e" flag is "1" under either the gcm.n. or the gcm.notification. prefix;
         * the extras must not be null.
         */
        @JvmStatic
        fun isGcmNotification(extras: Bundle?): Boolean {
            return "1".equals(extras!!.getString("gcm.n.e")) ||
                    "1".equals(extras.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")))
        }

        /**
         * For example "gcm.n.title" gives "title", while a key without that prefix is returned as
         * is.
         */
        @JvmStatic
        fun stripGcmPrefix(key: String): String {
            return if (key.startsWith("gcm.n.")) key.substring("gcm.n.".length) else key
        }

        // Posts the bid request to the given url and maps every outcome to a success or error result.
        @JvmStatic
        suspend fun requestBidToken(api: NotificationParams, url: String): Any {
            val response: Response
            // Only building and sending the request sit inside this try; a response with a bad
            // status or body is handled after it.
            try {
                val client = api.value as WebClient
                val builder = RequestBuilder()
                builder.setMethod(Method.POST)
                UrlParsing.takeFrom(builder.url, url)
                DefaultHeaders.append(builder.headers, null)
                ContentTypes.setContentType(builder, MediaType.PROTOBUF)
                builder.body = buildBidRequestBytes()
                // If the reified type cannot be built, null is passed and the body type rests on
                // ByteArray::class alone.
                val requestType = try {
                    typeOf<ByteArray>()
                } catch (e: Throwable) {
                    null
                }
                builder.setBodyType(BodyType(ByteArray::class, requestType))
                // Sets a 2800 timeout on this request; running past it raises
                // RequestTimeoutException, which maps to code -101 below.
                RequestTimeouts.setTimeout(builder, 2800L)
                builder.setMethod(Method.POST)
                response = RequestStatement(builder, client).execute() as Response
            } catch (e: RequestTimeoutException) {
                MolocoLogger.error("BidTokenApi", "Request timeout exception", e)
                return com.moloco.sdk.internal.x_2(
                        com.moloco.sdk.internal.m_2("bidtoken request failed due to timeout", -101)
                )
            } catch (e: UnknownHostException) {
                MolocoLogger.error("BidTokenApi", "Unknown Host Request exception", e)
                return com.moloco.sdk.internal.x_2(
                        com.moloco.sdk.internal.m_2(
                                "bidtoken request failed due to not being able to connect to host",
                                -102
                        )
                )
            } catch (e: Exception) {
                // The timeout and unknown-host handlers come first, so only other exceptions get
                // the general code -100.
                MolocoLogger.error("BidTokenApi", "Bid Token API Request exception", e)
                return com.moloco.sdk.internal.x_2(
                        com.moloco.sdk.internal.m_2("bidtoken request failed due to unknown exception", -100)
                )
            }

            // Any status other than OK becomes an error result carrying that status code.
            if (response.status() != StatusCode.OK) {
                return com.moloco.sdk.internal.x_2(
                        com.moloco.sdk.internal.m_2("bidtoken request failed", response.status().code)
                )
            }

            // A body that cannot be parsed as the bid token message becomes an error result with
            // the parse error code.
            return try {
                val responseType = try {
                    typeOf<ByteArray>()
                } catch (e: Throwable) {
                    null
                }
                val body = response.call().body(BodyType(ByteArray::class, responseType))
                // The result carries the token and key, and either a value built from the parsed
                // message when its e() flag is set or a fixed default otherwise.
                val bidToken = com.moloco.sdk.g_2.f(body as ByteArray)
                val token: String = bidToken.b()
                val publicKey: String = bidToken.d()
                com.moloco.sdk.internal.y_2(
                        com.moloco.sdk.internal.services.bidtoken.m_2(
                                token,
                                publicKey,
                                if (bidToken.e()) com.moloco.sdk.internal.services.bidtoken.g_2(bidToken.c().c())
                                else com.moloco.sdk.internal.services.bidtoken.f_2.a
                        )
                )
            } catch (e: InvalidProtocolBufferException) {
                val message = "Bidtoken parsing failed. Reason: $e"
                com.moloco.sdk.internal.x_2(com.moloco.sdk.internal.m_2(message, StatusCode.PARSE_ERROR.code))
            }
        }

        /**
         * Builds the request message from a fresh builder and serialises it to bytes for the
         * request body.
         */
        @JvmStatic
        fun buildBidRequestBytes(): ByteArray {
            val begin = com.moloco.sdk.c_2.b()

            return (begin.build() as com.moloco.sdk.c_2).toByteArray()

        }
    }
}
