/*
 * Routes a Uri to whichever handler claims it, falling back on its scheme. The first handler in
 * the list whose canHandle returns true handles the Uri. Otherwise, http and https Uris run on a
 * background executor, other schemed Uris are resolved and delivered at once, and Uris with no
 * scheme are logged and reported as invalid. All paths report back through the caller's callback.
 */
package app.intent

import ads.container.ValueConverter
import android.content.Context
import android.net.Uri
import app.events.TaskRunner
import app.listener.ProviderFactory
import background.AsyncTrigger
import deeplink.DeepLinkCallback
import deeplink.DeepLinkLauncher
import deeplink.DeepLinkResult
import deeplink.LaunchCallback
import deeplink.UriUtils
import java.util.concurrent.ExecutorService
import logging.Log2
import urihandlers.ContentUriHandler
import urihandlers.FileUriHandler
import urihandlers.UriHandler

object IntentLauncher {
    private val executorHolder = AsyncTrigger(5)

    private val httpHandler: FileUriHandler
    private val contentHandler: ContentUriHandler
    private val handlers: List<UriHandler>

    init {
        // both handlers share one provider factory
        val providerFactory = ProviderFactory(8)
        httpHandler = FileUriHandler(providerFactory, executorHolder)
        contentHandler = ContentUriHandler(providerFactory, ValueConverter(22))
        // Order matters: the two shared-factory handlers are tried before the default
        // FileUriHandler.
        handlers = listOf(
            httpHandler,
            contentHandler,
            FileUriHandler()
        )
    }

    fun launch(context: Context, uri: Uri, callback: DeepLinkCallback) {
        for (handler in handlers) {
            if (handler.canHandle(uri)) {
                // Returning here skips the later handlers and every scheme fallback.
                return handler.handle(context, uri, callback)
            }
        }
        if (uri.scheme == "http" || uri.scheme == "https") {
            // The application context is captured so the background task holds no reference to the
            // caller's context.
            val appContext = context.applicationContext
            (executorHolder.executor as ExecutorService).execute(
                TaskRunner(
                    executorHolder,
                    appContext,
                    uri,
                    callback,
                    22
                )
            )
        } else if (uri.scheme != null) {
            val intent = UriUtils.resolveUri(context, uri.toString())
            DeepLinkLauncher.deliverResult(intent, callback)
        } else {
            // A null scheme means the Uri cannot be routed, so the failure is logged and reported
            // as INVALID_URI instead of being thrown.
            Log2.log(
                "IntentLauncher",
                "launch - Invalid uri: %s",
                true,
                uri
            )
            val intent = DeepLinkResult.INVALID_URI
            DeepLinkLauncher.deliverResult(intent, callback)
        }
    }

    fun launchFromString(
        context: Context,
        uri: String,
        callback: LaunchCallback
    ) {
        // String input is parsed first, then follows the same routing as launch.
        val parsed = UriUtils.parseUri(uri)
        launch(context, parsed, callback)
    }
}
