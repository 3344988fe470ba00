/*
 * One class answers for many unrelated interfaces, and many of its overrides are fixed stubs:
 * reward callbacks do nothing, the chunk iterator is empty, duration is -1 and the seek map is
 * unseekable. The constructor's kind is read only by createAdapter, where it picks between a
 * platform-dependent asynchronous path and a synchronous one. Both codec paths, createAdapter and
 * createSurfaceCodec, create a MediaCodec by name, configure it, start it, and release it before
 * rethrowing if configure or start fails. The companion holds stateless helpers for protocol and
 * header lists, codec creation inside trace sections, and turning Open Measurement verification
 * parameters into a VideoAdSession.
 */
package ads.container

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Trace
import android.text.TextUtils
import android.view.Surface
import androidx.preference.ListPreference
import androidx.preference.Preference
import adsession.VideoAdSession
import app.core2.ServiceDispatcher
import app.support2.Privacy
import com.explorestack.protobuf.d5_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.iab.omid.library.appodeal.adsession.VerificationScriptResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2
import io.bidmachine.protobuf.rendering.RenderingTaskPermission
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.NoSuchElementException
import messages.MessageInfo
import org.json.JSONArray

/**
 * Only kind 26 changes behaviour, in createAdapter; every other value, including 27, takes the
 * synchronous codec path.
 */
open class CodecAdapterFactory(val kind: Int) : errorhandling.ErrorHandler, d5_2, mediacodec.CodecAdapterProvider, seeking.StreamSeeker, chunks.ChunkIterator, responses.ResponseParser, preferences.SummaryProvider, OnUserEarnedRewardListener, codecadapter.AdapterFactory {
    private fun onRewardEarned(item: RewardItem) {}

    private fun onRewardRevoked(rewardItem: RewardItem) {}

    /**
     * Returns -1 for every input without reading from it.
     */
    override fun getDurationUs(input: extractor.ExtractorInput): Long = -1L

    override fun createSeekMap(): extractor.SeekMap {
        return extractor.UnseekableSeekMap(-9223372036854775807L)
    }

    /**
     * Any IOException raised while obtaining the bytes propagates to the caller; the result of
     * e_2.t is handed unchanged to the protobuf parser.
     */
    @Throws(IOException::class)
    override fun parseRenderingPermission(connection: HttpURLConnection): RenderingTaskPermission {
        val responseBytes = e_2.t(connection)
        return RenderingTaskPermission.parseFrom(responseBytes)
    }

    /**
     * Never returns normally; the nullable return type exists only to satisfy the interface.
     */
    override fun throwException(exception: errorhandling.HandledException): Any? {
        throw exception
    }

    /**
     * Ignores the reward, so nothing happens when the user earns one.
     */
    override fun onUserEarnedReward(item: RewardItem) {}

    /**
     * True only for textstyle.StyledText instances; null and plain strings give false.
     */
    fun isStyledText(text: CharSequence?): Boolean {
        return text is textstyle.StyledText
    }

    /**
     * These are safe casts with no conversion: asFloat(1) is null because a boxed Int is not a
     * Float, and a mismatched type yields null instead of throwing.
     */
    fun asFloat(value: Any?): Float? = value as? Float
    fun asInteger(value: Any?): Int? = value as? Int
    fun asString(value: Any?): String? = value as? String

    /**
     * Maps exactly one input to 6: mapTrackType(7) is 6, while any other value, such as 2, gives
     * 3.
     */
    fun mapTrackType(trackType: Int): Int {
        return if (trackType == 7) {
            6
        } else {
            3
        }
    }

    companion object {
        /**
         * Static, mutable and visible to Java as a plain field; it starts out null.
         */
        @JvmField
        var instance: CodecAdapterFactory? = null

        /**
         * A null response, or one without a body, is returned as is; otherwise a copy with its
         * body set to null is built, leaving the original untouched.
         */
        @JvmStatic
        fun clearProxy(response: http.HttpResponse?): http.HttpResponse? {
            if (response?.body == null) return response
            return response.newBuilder().apply { body = null }.build()
        }

        /**
         * Keeps input order and skips only HTTP_1_0, so [HTTP_1_0, P] gives [P.id]; an empty list
         * gives an empty result.
         */
        @JvmStatic
        fun protocolNames(protocols: List<http.Protocol>): ArrayList<String> {
            val result = ArrayList<String>(protocols.size)
            for (protocol in protocols) {
                if (protocol === http.Protocol.HTTP_1_0) continue
                result.add(protocol.id)
            }
            return result
        }

        /**
         * Each kept protocol id is written as one length byte followed by its UTF-8 text, so ids
         * "a" and "bc" become 1,'a',2,'b','c'; HTTP_1_0 is left out through protocolNames.
         */
        @JvmStatic
        fun encodeHeaders(headers: List<http.Protocol>): ByteArray {
            val buffer = bytes.Buffer()
            for (header in protocolNames(headers)) {
                buffer.writeByte(header.length)
                buffer.writeUtf8(header)
            }
            return buffer.readByteArray(buffer.size)
        }

        /**
         * A missing java.vm.name property gives false, since the literal is compared against null.
         */
        @JvmStatic
        fun isDalvik(): Boolean {
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        /**
         * The trace section is labelled with the codec name, for example "createCodec:name"; an
         * IOException from createByCodecName reaches the caller.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createCodecFromConfig(config: codecadapter.AdapterConfig): MediaCodec {
            val name = config.codecInfo.name
            mediautil.Diagnostics.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            mediautil.Diagnostics.endSection()
            return codec
        }

        /**
         * request.a_5 must hold a mediacodec.CodecInfo, otherwise the cast throws
         * ClassCastException before any trace section starts.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createMolocoCodec(request: com.moloco.sdk.acm.eventprocessing.g_2): MediaCodec {
            val name = (request.a_5 as mediacodec.CodecInfo).name
            Trace.beginSection("createCodec:$name")
            // Can throw IOException
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        /**
         * Returns a session only when every gate passes and at least one verification script
         * resource can be built; every other case yields null.
         */
        @JvmStatic
        fun parseVerifications(
            vendors: String,
            jsonVerificationParams: Map<String, String>?,
        ): VideoAdSession? {
            // The vendor match ignores case, so "OM" passes, and an empty or null parameter map
            // stops parsing at once.
            if (vendors.equals(
                    other = "om",
                    ignoreCase = true
                )
                && Privacy.enabled.get()
                && jsonVerificationParams != null
                && jsonVerificationParams.isNotEmpty()
            ) {
                val verificationsString = jsonVerificationParams["verifications"]
                // The labelled run block lets each early exit yield null for the list without
                // leaving the whole function.
                val verificationScriptResources: ArrayList<VerificationScriptResource>? = run verificationScriptResources@ {
                    if (verificationsString.isNullOrEmpty()) return@verificationScriptResources null
                    // Malformed JSON in "verifications" is swallowed here and treated the same as
                    // a missing or empty value.
                    val verifications = runCatching {
                        JSONArray(verificationsString)
                    }.getOrNull() ?: return@verificationScriptResources null
                    if (verifications.length() == 0) return@verificationScriptResources null
                    val verificationScriptResources = ArrayList<VerificationScriptResource>()
                    for (i in 0 until verifications.length()) {
                        // Array elements that are not JSON objects are skipped silently.
                        val verification = verifications.optJSONObject(i) ?: continue
                        // optString gives an empty string for a missing key, so an entry without a
                        // URL fails inside URL() below and is reported rather than added.
                        val javaScriptUrl = verification.optString("java_script_resource_url")
                        val vendorKey = verification.optString("vendor")
                        val verificationParameters = verification.optString("verification_parameters")
                        // Failures are handled per entry: a bad URL is reported and skipped while
                        // the remaining entries are still processed.
                        runCatching {
                            val url = URL(javaScriptUrl)
                            val verificationScriptResource =
                                if (!TextUtils.isEmpty(vendorKey) && !TextUtils.isEmpty(
                                        verificationParameters
                                    )
                                ) {
                                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                        vendorKey,
                                        url,
                                        verificationParameters
                                    )
                                } else {
                                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                                        url
                                    )
                                }
                            verificationScriptResources.add(
                                verificationScriptResource
                            )
                        }.onFailure { t -> reporting.ErrorReporter.report(t) }
                    }
                    verificationScriptResources
                }
                // An array whose entries all failed still counts as empty, so no session is
                // created from it.
                if (verificationScriptResources == null || verificationScriptResources.isEmpty()) {
                    return null
                }
                val skipOffsetValue = jsonVerificationParams["skip_offset"]
                var skipOffset: Float? = null
                // The value is read as a whole number and divided by 1000, so "5000" gives 5.0 and
                // "1500" gives 1.5; non-numeric text leaves skipOffset null without failing.
                if (!skipOffsetValue.isNullOrEmpty()) {
                    runCatching {
                        skipOffset = (skipOffsetValue.toLong() / 1000f)
                    }
                }
                return VideoAdSession(verificationScriptResources, skipOffset)
            }
            return null
        }

        /**
         * Returns true when the name matches none of the eight listed names, ignoring case;
         * "keep-alive" gives false, while "Accept" and null give true.
         */
        @JvmStatic
        fun isHopByHopHeader(name: String?): Boolean {
            return (!"Connection".equals(name, ignoreCase = true)
                    && !"Keep-Alive".equals(name, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(name, ignoreCase = true)
                    && !"Proxy-Authorization".equals(name, ignoreCase = true)
                    && !"TE".equals(name, ignoreCase = true)
                    && !"Trailers".equals(name, ignoreCase = true)
                    && !"Transfer-Encoding".equals(name, ignoreCase = true)
                    && !"Upgrade".equals(name, ignoreCase = true))
        }
    }

    /**
     * With startSeek doing nothing and next() always false, this object acts as an empty chunk
     * iterator.
     */
    override fun startSeek(position: Long) {}

    override fun next(): Boolean = false

    /**
     * Any preference that is not a ListPreference makes the cast throw ClassCastException.
     */
    override fun getSummary(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        // The placeholder summary is returned only when no entry is selected.
        return if (TextUtils.isEmpty(listPreference.entry)) {
            listPreference.b.getString(R.string.not_set)
        } else {
            listPreference.entry
        }
    }

    /**
     * Failures while creating the codec propagate unchanged; only errors from configure and start
     * trigger the release below.
     */
    @Throws(IOException::class)
    override fun createAdapter(config: codecadapter.AdapterConfig): codecadapter.Adapter {
        when (kind) {
            26 -> {
                val sdkInt = mediautil.PlatformUtil.sdkInt
                // The asynchronous adapter is chosen only when sdkInt is at least 31; the track
                // type comes from the format's sample MIME type.
                return if (sdkInt >= 23 && sdkInt >= 31) {
                    val trackType = mediautil.MimeTypeUtil.trackTypeOf(config.format.sampleMimeType)
                    mediautil.Diagnostics.log(
                        "DMCodecAdapterFactory",
                        "Creating an asynchronous MediaCodec adapter for track type " + mediautil.PlatformUtil.trackTypeName(trackType)
                    )
                    asyncadapter.AsyncAdapterFactory(trackType).createAdapter(config)
                } else {
                    // A fresh factory with kind 27 does not match 26, so it falls into the
                    // synchronous branch below.
                    CodecAdapterFactory(27).createAdapter(config)
                }
            }
            else -> {
                // The codec is configured with flags 0 and without delaying start, and is then
                // wrapped in a SyncAdapter.
                val codec = createCodecFromConfig(config)
                // Releasing before rethrowing matters because the codec never reaches the caller
                // on failure, so nothing else could free it.
                try {
                    mediautil.Diagnostics.beginSection("configureCodec")
                    codec.configure(
                        config.mediaFormat, config.surface, config.crypto, 0
                    )
                    mediautil.Diagnostics.endSection()
                    mediautil.Diagnostics.beginSection("startCodec")
                    codec.start()
                    mediautil.Diagnostics.endSection()
                    return codecadapter.SyncAdapter(codec, 0)
                } catch (e: IOException) {
                    codec.release()
                    throw e
                } catch (e: RuntimeException) {
                    codec.release()
                    throw e
                }
            }
        }
    }

    /**
     * Both timestamp getters always throw, which fits an iterator that holds no chunks.
     */
    override fun getFirstTimestamp(): Long {
        throw NoSuchElementException()
    }

    override fun getLastTimestamp(): Long {
        throw NoSuchElementException()
    }

    /**
     * Mirrors createAdapter's create, configure and start sequence, but the configure flags,
     * surface, crypto and format come from the request object.
     */
    @Throws(IOException::class)
    override fun createSurfaceCodec(request: com.moloco.sdk.acm.eventprocessing.g_2): mediacodec.CodecAdapter {
        // Kept nullable outside the try so the catch blocks release only a codec that was actually
        // created; if creation fails there is nothing to free.
        var codec: MediaCodec? = null
        try {
            // Can throw IOException.
            codec = createMolocoCodec(request)
            Trace.beginSection("configureCodec")
            // Flags become 8 only when the request has no surface, the codec info reports
            // detached-surface support and the SDK level is at least 35; otherwise they stay 0.
            var flags = 0
            val surface = request.d as Surface?
            if (surface == null && (request.a_5 as mediacodec.CodecInfo).detachedSurfaceSupported
                && platform.BuildInfo.sdkInt >= 35
            ) {
                flags = 8
            }

            // The format and crypto values may be null after the casts; a value of the wrong type
            // makes the cast throw, and the codec is then released.
            codec.configure(
                request.b as MediaFormat?,
                surface,
                request.e as MediaCrypto?,
                flags
            )
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            // The started codec is handed to ServiceDispatcher together with request.f cast to a
            // nullable MessageInfo.
            return ServiceDispatcher(codec, request.f as MessageInfo?)
        } catch (e: IOException) {
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }
}
