/*
 * Loads a LiveOps configuration from a URL for one segmentation, applying any cached config first
 * and then requesting a fresh one. A cached config is passed to Configs.configure at once, and a
 * timer is set to run ConfigRefreshTask after the config's timeout. Each pass of the request loop
 * increments the manager's attempt count. On success the config is applied, and on failure it is
 * reported and handled only while the manager is running.
 */
package com.velsavio.madsandroidsdk.config

import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder
import com.velsavio.madsandroidsdk.events.helper.ReportConfigParseCacheSuccess
import com.velsavio.madsandroidsdk.events.helper.ReportConfigRequest
import com.velsavio.madsandroidsdk.events.helper.ReportConfigResponseFail
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Timer
import kotlinx.coroutines.launch

internal class LiveOpsFetchCoroutine(
  private val manager: LiveOpsConfigLoader,
  private val url: String,
  private val segmentation: Segmentation
) {

  suspend fun fetch() {
    val cachedConfig = LiveOpsConfigLoader.loadCachedConfig(url)
    if (cachedConfig != null) {
      MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Request - Cached Configuration Fetched \u2705")
        Configs.configure(cachedConfig)

      if (DatadogEventBuilder.isSampled()) {
          DatadogEventBuilder.scope.launch(block = ReportConfigParseCacheSuccess())
      }

      // Falls back after the configured timeout (10 seconds when unset)
      val timer = Timer()
      // A timeout of 2.5 seconds gives 2500 ms.
      val delayinMillis = (cachedConfig.liveOps.timeout?.times(1000))?.toLong() ?: 10000L
      timer.schedule(ConfigRefreshTask(manager, cachedConfig), delayinMillis)
      manager.timer = timer
    }

    // Set even when null, so the failure branch below can report whether a cached config exists.
    manager.cachedConfig = cachedConfig
    val params = manager.buildRequestParameters(segmentation)

    // The loop ends only through a return: after a parsed config, or when shouldRetry returns
    // false.
    while (true) {
      MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Request - Requesting Configuration - Attempt: " + ++manager.requestAttempts)

      if (DatadogEventBuilder.isSampled()) {
        DatadogEventBuilder.scope.launch(block = ReportConfigRequest())
      }

      val request = LiveOpsConfigLoader.createRequest(url, params)

      val response = LiveOpsConfigLoader.sendRequest(request)

      val config = LiveOpsConfigLoader.parseConfig(response)

      if (config == null) {
        var isRunning: Boolean

        // Only this read of isRunning is guarded by manager.lock.
        synchronized(manager.lock) {
          isRunning = manager.isRunning
        }

        if (isRunning) {
          val hasCachedConfig = manager.cachedConfig != null
          if (DatadogEventBuilder.isSampled()) {
            DatadogEventBuilder.scope.launch(block = ReportConfigResponseFail(hasCachedConfig))
          }

          manager.handleFailedResponse(response)
        }

        if (!LiveOpsConfigLoader.shouldRetry(manager)) {
          return
        }
      } else {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Request - LiveOps Configuration Fetched \u2705")
        Configs.configure(config)
        manager.applyConfig(config, false)
        return
      }
    }
  }
}
