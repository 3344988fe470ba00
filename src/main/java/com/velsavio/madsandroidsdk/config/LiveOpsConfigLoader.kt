/*
 * Loads the LiveOps configuration for an app key on an IO coroutine. It first reads any cached
 * copy from app-private storage, then POSTs device and user segments to the config endpoint,
 * retrying with capped exponential back-off until a response parses. A parsed response is applied
 * through Configs.configure and written back to the cache. When a request gets no HTTP response
 * code and a cached copy exists, the cached copy is applied instead. The loading flag, guarded by
 * lock, lets at most one of onConfigLoaded or onLoadFailed finish a load, and clearing it is also
 * what ends the retry loop.
 */
package com.velsavio.madsandroidsdk.config

import android.content.Context
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse
import com.velsavio.oneringandroid.utils.Utils
import java.io.FileNotFoundException
import java.net.URI
import java.util.Timer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class LiveOpsConfigLoader {

    /**
     * True from an accepted load call until success or failure; the coroutine reads it through
     * isLoading on every loop pass.
     */
    private var loading = false
    private var timer: Timer? = null
    private var onSuccess: (() -> Unit)? = null
    private var onFailure: ((failure: InitializationFailure) -> Unit)? = null
    /**
     * Both the success and failure logs turn this into a load time in seconds.
     */
    private var startTimeMillis: Long = 0
    private var config: LiveOpsConfig? = null
    /**
     * Text of the last built segments, used only in the success log.
     */
    private var segmentsText: String? = null

    private val lock = Any()
    /**
     * Counts requests sent; the back-off exponent and the failure message both read it.
     */
    private var attempt = 0
    private var appKey = ""

    /**
     * Any exception escaping the load coroutine, for example while building or sending a request,
     * ends the load as a failure through onLoadFailed.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        onLoadFailed()
    }

    val isLoading: Boolean
        get() = synchronized(lock) {
            loading
        }

    fun load(
        appKey: String,
        segmentation: Segmentation,
        onSuccess: () -> Unit,
        onFailure: (failure: InitializationFailure) -> Unit
    ) {
        // The flag is checked and set under lock, so two concurrent calls cannot both start a
        // coroutine. A call made while loading returns without storing its callbacks, so those
        // callbacks are never invoked.
        synchronized(lock) {
            if (loading) return
            // An empty key fails at once on the caller's thread and leaves loading false, so a
            // later call can still start.
            if (appKey.isEmpty()) {
                MediationUtils.log(
                    LogLevel.ERROR,
                    "MAds SDK - LiveOps - Request - Failed to load LiveOps Configuration - The MAds AppKey has no value ❌"
                )
                onFailure(InitializationFailure(FailureReason.InvalidAppKey, "The MAds AppKey has no value"))
                return
            }
            loading = true
            this.appKey = appKey
            this.onSuccess = onSuccess
            this.onFailure = onFailure
            startTimeMillis = System.currentTimeMillis()
        }

        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            // The cache is read once per load, before any request, and is used only as the
            // no-response fallback below.
            config = readCache(appKey)
            // The loop ends when another path clears loading; otherwise each response that does
            // not parse leads to another attempt after back-off.
            while (isLoading) {
                attempt++
                val request = buildRequest(appKey, buildSegments(segmentation))
                val response = sendRequest(request)
                val liveOpsConfig = parseConfig(response)
                if (liveOpsConfig != null) {
                    onConfigLoaded(liveOpsConfig, false)
                    return@launch
                }

                // Without a response there is nothing newer than the cached configuration
                val cachedConfig = config
                // Example: offline, so responseCode is null, with a cached copy present, the
                // cached copy is applied with fromCache true; an HTTP code such as 500 retries
                // instead, because the server did answer.
                if (response.responseCode == null && cachedConfig != null) {
                    onConfigLoaded(cachedConfig, true)
                    return@launch
                }

                // retry with back-off
                retryAfterFailure(response)
            }
        }
    }

    private fun onConfigLoaded(
        config: LiveOpsConfig,
        fromCache: Boolean,
    ) {
        // Clearing loading here stops the retry loop and makes a late onLoadFailed return early,
        // so only one outcome is reported.
        synchronized(lock) {
            if (!loading) return
            loading = false
        }
        // The configuration is applied before onSuccess runs, so the callback can rely on it.
        Configs.configure(config)
        timer?.apply {
            cancel()
            purge()
        }
        timer = null
        val time = Utils.timeIntervalInSeconds(startTimeMillis)
        MediationUtils.log(
            LogLevel.DEBUG,
            "MAds SDK - LiveOps - Request - LiveOps Configuration Loaded - Load Time: ${time}s - From Cache: $fromCache ✅"
        )
        // Only configurations fresh from the network are cached; a configuration read from the
        // cache is not rewritten.
        if (!fromCache) {
            writeCache(appKey, config)
            MediationUtils.log(
                LogLevel.DEBUG,
                "MAds SDK - LiveOps - Request - Saved Loaded Configuration to Cache"
            )
        }

        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Segmentation - Segments: $segmentsText")
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.START_WITH_SEGMENT_NAME, config.name)

        // Each report has its own sampling check and runs in the reporting scope, so it does not
        // hold up onSuccess.
        if (DatadogEventBuilder.isSampled()) {
            DatadogEventBuilder.scope.launch {
                DatadogEventBuilder.reportConfigResponseSuccess(fromCache, config.name)
            }
        }
        if (DatadogEventBuilder.isSampled()) {
            DatadogEventBuilder.scope.launch {
                DatadogEventBuilder.reportConfigResponseTime(time, fromCache, config.name)
            }
        }

        onSuccess?.invoke()
    }

    /**
     * Ends a load as failed when the exception handler fires; the message carries the number of
     * attempts made so far.
     */
    private fun onLoadFailed() {
        synchronized(lock) {
            if (!loading) return
            loading = false
        }
        timer?.apply {
            cancel()
            purge()
        }
        timer = null
        val time = Utils.timeIntervalInSeconds(startTimeMillis)
        MediationUtils.log(
            LogLevel.ERROR,
            "MAds SDK - LiveOps - Request - Failed to load LiveOps Configuration - Time: ${time}s ❌"
        )

        if (DatadogEventBuilder.isSampled()) {
            DatadogEventBuilder.scope.launch {
                DatadogEventBuilder.reportNoConfig()
            }
        }
        onFailure?.invoke(
            InitializationFailure(
                FailureReason.LiveOpsConfigurationUnavailable,
                "Failed to obtain a configuration in $attempt attempts"
            )
        )
    }

    /**
     * Starts from the implicit device info map and adds user segments, but implicit keys win: a
     * user key already present in the device map is dropped with a warning.
     */
    private fun buildSegments(segmentation: Segmentation): Map<String, JsonElement> {
        val segments = DeviceInfo.getDeviceInfo()
        segmentation.segments?.forEach { (key, value) ->
            if (segments.containsKey(key)) {
                MediationUtils.log(
                    LogLevel.WARN,
                    "MAds SDK - LiveOps - Request - LiveOps user segment '$key' matches an existing implicit segment. Ignoring user provided value",
                )
            } else {
                segments[key] = value
            }
        }
        segmentsText = segments.toString()
        return segments
    }

    /**
     * Waits before the next attempt. The exponential delay for attempt - 1 (0 on the first retry)
     * is capped at 30000 ms when the server answered with a code, or at 5000 ms when it did not,
     * then 0 to 50 ms of jitter is added. Example: if back-off yields 12000 ms with no response
     * code, the wait is 5000 plus jitter, so 5000 to 5050 ms.
     */
    private suspend fun retryAfterFailure(response: HttpResponse) {
        val maxDelay = if (response.responseCode != null) {
            // There is a HTTP response code, meaning the API returned and error
            LIVE_OPS_API_ERROR_DELAY
        } else {
            // There is no response code, meaning the was probably no internet connection
            LIVE_OPS_RETRY_BASE_DELAY
        }
        val exponentialDelayMillis = Utils.calculateExponentialBackoffDelay(attempt - 1)
        val delayMillis = minOf(exponentialDelayMillis, maxDelay)
        val jitter = (0..50).random()

        MediationUtils.log(
            LogLevel.WARN,
            "MAds SDK - LiveOps - Request - Failed to Retrieve Configuration - Attempt: $attempt - HTTP Status: ${response.responseCode ?: ""} - Retrying in ${delayMillis + jitter}ms"
        )

        delay(delayMillis + jitter)
    }

    companion object {
        private const val LIVE_OPS_API_ERROR_DELAY = 30000L
        private const val LIVE_OPS_RETRY_BASE_DELAY = 5000L

        /**
         * Bridges the callback-based HttpHandler to a suspend call: the coroutine suspends on
         * await until the callback completes the deferred.
         */
        private suspend fun sendRequest(request: HttpRequest): HttpResponse {
            val completion = CompletableDeferred<HttpResponse>()
            HttpHandler().makeRequest(request) { response ->
                complete(completion, response)
            }
            return completion.await()
        }

        private fun complete(deferred: CompletableDeferred<HttpResponse>, response: HttpResponse) {
            deferred.complete(response)
        }

        /**
         * The segments form the JSON object body of a POST, and the app key is part of the path.
         */
        private fun buildRequest(appKey: String, segments: Map<String, JsonElement>): HttpRequest {
            val json = JsonObject(segments).toString()
            return HttpRequest.Builder()
                .setUri(URI("https://ads-configs.example/configs/$appKey/latest/config-v1.json"))
                .setRequestMethod(HttpHandler.HttpRequestMethod.POST)
                .setBody(json)
                .addJsonContentTypeHeader()
                .build()
        }

        /**
         * Returns null for missing or empty content, for content that decodes to JSON null through
         * the nullable serializer, or for any decode error, which is logged and reported. A null
         * result makes the loop either fall back to the cache or retry.
         */
        private fun parseConfig(response: HttpResponse): LiveOpsConfig? {
            return try {
                response.content?.takeIf { it.isNotEmpty() }?.let { content ->
                    HttpHandler.jsonFormat.decodeFromString(LiveOpsConfig.serializer().nullable, content)
                }
            } catch (e: Exception) {
                if (DatadogEventBuilder.isSampled()) {
                    DatadogEventBuilder.scope.launch {
                        DatadogEventBuilder.reportConfigParseLiveOpsFail()
                    }
                }
                MediationUtils.log(
                    LogLevel.ERROR,
                    "MAds SDK - LiveOps - Request - Failed to Parse LiveOps Config - Exception: ${e.message} ❌"
                )
                null
            }
        }

        /**
         * Stores the config under a per-key file name in app-private storage, replacing any
         * earlier file. Failures are only printed, so caching never changes the load result;
         * without a context nothing is written.
         */
        private fun writeCache(key: String, config: LiveOpsConfig) {
            val context = MediationUtils.context ?: return
            try {
                context.openFileOutput("mads_config$key", Context.MODE_PRIVATE).bufferedWriter().use {
                    it.write(Json.encodeToString(LiveOpsConfig.serializer(), config))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A missing file is expected on a first run and is only logged. Any other read error, and
         * any decode error, is reported as a cache parse failure. Each of these cases returns
         * null.
         */
        private fun readCache(key: String): LiveOpsConfig? {
            val context = MediationUtils.context ?: return null
            val text = try {
                context.openFileInput("mads_config$key").bufferedReader().use { it.readText() }
            } catch (e: FileNotFoundException) {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "MAds SDK - LiveOps - Request - Cached Config File Not Found - MAdsKey: $key ❌"
                )
                return null
            } catch (e: Exception) {
                if (DatadogEventBuilder.isSampled()) {
                    DatadogEventBuilder.scope.launch {
                        DatadogEventBuilder.reportConfigParseCacheFail()
                    }
                }
                MediationUtils.log(
                    LogLevel.WARN,
                    "MAds SDK - LiveOps - Request - Failed to Parse Cached Config - MAdsKey: $key ❌"
                )
                return null
            }
            try {
                return Json.decodeFromString(LiveOpsConfig.serializer(), text)
            } catch (e: Exception) {
                if (DatadogEventBuilder.isSampled()) {
                    DatadogEventBuilder.scope.launch {
                        DatadogEventBuilder.reportConfigParseCacheFail()
                    }
                }
                MediationUtils.log(
                    LogLevel.WARN,
                    "MAds SDK - LiveOps - Request - Failed to Parse Cached Config - MAdsKey: $key ❌"
                )
                return null
            }
        }
    }
}
