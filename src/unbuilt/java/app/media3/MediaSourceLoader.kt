/*
 * Loads ad media through suspend functions that each return a Result: image sources become bitmaps
 * and video requests become URIs. Each public entry moves its work onto a dispatcher from
 * CoroutineDispatchers: io for request-based loads, default for bitmap-source decoding, and main
 * for the two callback helpers. loadMedia and loadRenderedMedia choose a path by the runtime type
 * of their source, and resolveVideoUri chooses one by the request's mode.
 */
package app.media3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import ads.render.BitmapSource
import ads.render.UrlRequest
import app.animation.CoroutineDispatchers
import app.config.AppFlags
import app.loader.LoadListener
import app.loader.MediaLoader
import app.model.MediaEvent
import app.support.AppHelpers
import app.util.RestrictionModeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class MediaSourceLoader(
    private val factory: () -> Unit,
    private val scope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers
) : MediaLoader {
    /**
     * Created on first access; every later read returns that same Exception instance.
     */
    private val fallbackError by lazy { createUnknownError() }

    private fun createUnknownError(): Exception = Exception("Unknown error")

    private suspend fun loadWithCallback(callback: LoadListener, value: MediaEvent) {
        // Switches to the main dispatcher so the callback task runs there, whatever dispatcher the
        // caller is on.
        withContext(dispatchers.main()) { runCallbackTask(callback, value) }
    }


    private suspend fun <T> postResult(callback: LoadListener, value: Result<T>) {
        withContext(dispatchers.main()) { postResultTask(callback, value) }
    }

    suspend fun loadVideoStream(
        urls: List<String>,
        callback: Any?
    ): Result<Uri> = withContext(dispatchers.io()) { loadVideoStreamTask(urls, callback) }

    suspend fun decodeBitmap(
        source: BitmapSource,
        options: BitmapFactory.Options
    ): Result<Bitmap> = withContext(dispatchers.default()) {
        // Runs on the default dispatcher, unlike the request-based loaders, which use io.
        decodeBitmapTask(source, options)
    }

    suspend fun renderVast(request: UrlRequest): Result<String> = withContext(dispatchers.io()) {
        renderVastTask(request)
    }

    suspend fun decodeImage(
        request: UrlRequest,
        callback: Any?,
        options: BitmapFactory.Options
    ): Result<Bitmap?> = withContext(dispatchers.io()) {
        decodeImageTask(request, callback, options)
    }

    suspend fun resolveVideoUri(
        request: UrlRequest,
        callback: Any?
    ): Result<Uri> {
        val urls = request.urls

        // In URL mode only the first URL is parsed locally; in VIDEO_STREAM mode the whole list is
        // passed to loadVideoStream.
        return when (request.mode) {
            RestrictionModeHelper.Mode.URL -> {
                // This sits outside runCatching, so an empty list throws NoSuchElementException to
                // the caller instead of returning a failed Result.
                val url = urls.first()
                runCatching {
                    // The inner runCatching turns any prepare or parse exception into null, which
                    // is rethrown with the URL in the message; the outer runCatching then wraps it
                    // as Result.failure.
                    val uri = runCatching { Uri.parse(AppFlags.prepareUrl(url)) }.getOrNull()
                        ?: throw Exception("Can't parse video stream url - $url")
                    uri
                }
            }

            RestrictionModeHelper.Mode.VIDEO_STREAM -> loadVideoStream(urls, callback)
        }
    }

    suspend fun loadMedia(
        source: AppHelpers,
        callback: Any?
    ): Result<Bitmap?> =
        withContext(dispatchers.io()) {
            // RGB_565 stores 2 bytes per pixel, so a 100x100 image needs 20,000 bytes, against
            // 40,000 with ARGB_8888.
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
                inJustDecodeBounds = false
            }

            when (source) {
                is UrlRequest -> decodeImage(source, callback, options)
                is BitmapSource -> decodeBitmap(source, options)
            }
        }

    suspend fun scheduleDownload(
        request: UrlRequest,
        callback: Any?
    ): Result<Unit> =
        withContext(dispatchers.io()) {
            scheduleDownloadTask(request, callback)
        }

    suspend fun loadRenderedMedia(
        source: UrlRequest,
        callback: Any?
    ): Result<Uri> = withContext(dispatchers.io()) {
        when (source) {
            is UrlRequest -> resolveVideoUri(source, callback)
            else -> Result.failure(Exception("Unsupported media source type: $source"))
        }
    }
}
