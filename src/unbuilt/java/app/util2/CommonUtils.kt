/*
 * Gathers unrelated static helpers in the companion of an abstract class: index and argument
 * checks with formatted messages, array, stream and file copying, font file handling, text span
 * styling, HTTP cache rules, serial descriptor builders, ad renderer assembly, and two composable
 * functions that take the composer and change flags as parameters. The helpers do not call each
 * other in a fixed order and keep no mutable state apart from cachedReference. A few depend on one
 * another: the index checks build their messages through describePositionError, concatLongArrays
 * uses requireWithFormat, and maxOf uses requireTrue. Subclasses supply the key lookup declared by
 * isKeyPresent and getValue.
 */
package app.util2

import adsupport.PublisherComponent
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.os.StrictMode
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.webkit.WebView
import buffers.Buffer2
import buffers.BufferUtils
import buffers.BufferedSource
import captions.CueBuilder
import com.google.android.gms.ads.AdError
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.y_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.n1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.v_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.x_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.z_2
import content.BodyContentType
import database.DatabaseBuilder
import descriptor.BuiltDescriptor
import descriptor.DescriptorBuilder
import descriptor.PrimitiveDescriptorKind
import descriptor.StructureDescriptorKind
import app.dispatch5.MultiDispatcher
import errors.ReflectionErrors
import fonts.FontMetadata
import graphics.ColorValue
import graphics.DefaultShapeTokens
import http.HttpRequest
import http.HttpResponse
import images.ImageComposables
import keys.EntryKey
import kinds.DescriptorKind
import lambdas.ComposableLambdas
import numbers.Rounding
import primitives.BuiltinSerializers
import primitives.PrimitiveDescriptor
import runtime.ComposerValues
import runtime.UiComposer
import styles.TextStyle
import transport.RequestClient
import ui.ModifierProperties
import ui.UiModifier
import units.ScreenDensity
import units.TextUnitTypes
import units.TextUnitValues
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.text.Charsets
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * Utility functions shared across the app.
 */
abstract class CommonUtils {
    abstract fun isKeyPresent(key: EntryKey): Boolean

    abstract fun getValue(key: EntryKey): Any?

    companion object {
        // Nothing in this file reads or writes this field. Because it holds a WeakReference,
        // whatever is stored here can still be garbage collected.
        var cachedReference: WeakReference<*>? = null

        // Checks the half-open range [start, end) against size. The message reports the first rule
        // that fails: start outside 0..size, then end outside 0..size, then end before start. For
        // example, start=2, end=1, size=5 passes both position checks and gets the ordering
        // message.
        fun checkRangeBounds(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) describePositionError(start, size, "start index")
                    else if (end < 0 || end > size) describePositionError(end, size, "end index")
                    else DescriptorKind.format("end index (%s) must not be less than start index (%s)", end, start),
                )
            }
        }

        // Returns PackageManager.PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the permission
        // is held but its app op is not allowed. The plain permission check for this process comes
        // first. A permission that maps to no app op is granted without consulting AppOpsManager.
        fun checkPermissionStatus(context: Context, permission: String): Int {
            val pid = android.os.Process.myPid()
            val uid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
            // packageName starts as context.packageName, so this fallback to the first package of
            // the uid runs only when the context reports none. An empty package list counts as
            // denied.
            if (packageName == null) {
                val packagesForUid = context.packageManager.getPackagesForUid(uid)
                if (packagesForUid == null || packagesForUid.isEmpty()) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packagesForUid[0]
            }
            val noteOp: Int
            if (android.os.Process.myUid() == uid && Objects.equals(context.packageName, packageName)) {
                // On API 29 and later, the op is checked for the calling uid first. Only when that
                // result is allowed is it checked a second time for this uid, with the value from
                // f_2.g. Both steps must pass.
                if (Build.VERSION.SDK_INT >= 29) {
                    val systemService = context.getSystemService(AppOpsManager::class.java)
                    val callingUid = Binder.getCallingUid()
                    // If AppOpsManager is unavailable, the result is MODE_IGNORED, which ends as
                    // -2.
                    var checkOpResult = systemService?.checkOpNoThrow(op, callingUid, packageName) ?: AppOpsManager.MODE_IGNORED
                    if (checkOpResult == AppOpsManager.MODE_ALLOWED) {
                        val attributionSource = androidx.core.app.f_2.g(context)
                        checkOpResult = systemService?.checkOpNoThrow(op, uid, attributionSource) ?: AppOpsManager.MODE_IGNORED
                    }
                    noteOp = checkOpResult
                } else {
                    noteOp = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
                }
            } else {
                noteOp = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
            }
            // -2: denied by the app op rather than by the permission itself
            return if (noteOp == AppOpsManager.MODE_ALLOWED) PackageManager.PERMISSION_GRANTED else -2
        }

        fun requireWithMessage(message: String, condition: Boolean) {
            if (condition) return
            throw java.lang.IllegalStateException(message)
        }

        // Returns quietly when the condition holds. Otherwise, the failure is handled by
        // MultiDispatcher.throwIllegalState.
        fun requireValid(condition: Boolean) {
            if (condition) return
            MultiDispatcher.throwIllegalState()
        }

        // Sums the lengths as a Long so that an overflowing total is caught before allocation. For
        // example, arrays of sizes 3 and 2 give a result of 5, with the second array copied
        // starting at offset 3.
        fun concatLongArrays(vararg arrays: LongArray): LongArray {
            var totalLength = 0L
            var index = 0
            while (index < arrays.size) {
                totalLength += arrays[index].size
                index++
            }
            val count = totalLength.toInt()
            // If the total exceeds Int.MAX_VALUE, toInt truncates it and the comparison fails,
            // which throws IllegalArgumentException with the real total in the message.
            requireWithFormat(totalLength == count.toLong(), "the total number of elements (%s) in the arrays must fit in an int", totalLength)
            val concatenated = LongArray(count)
            var offset = 0
            index = 0
            while (index < arrays.size) {
                System.arraycopy(arrays[index], 0, concatenated, offset, arrays[index].size)
                offset += arrays[index].size
                index++
            }
            return concatenated
        }

        // Drains the source into the stream until source.h() returns true, and returns how many
        // bytes were counted. When the buffer from f() is exhausted, g(1) is called before the
        // buffer size is read. Only the sign of limit is checked, and a negative limit throws
        // immediately.
        suspend fun copySourceToStream(source: io.ktor.utils.io.t_2, stream: OutputStream, limit: Long): Long {
            if (limit < 0L) {
                throw java.lang.IllegalArgumentException("Limit shouldn't be negative: $limit")
            }
            var totalBytes = 0L
            while (!source.h()) {
                if (source.f().exhausted()) {
                    source.g(1)
                }
                // The buffer size is added before draining, so each pass counts exactly the bytes
                // it is about to write.
                totalBytes += source.f().size
                val buffer = source.f()
                var remaining = buffer.size
                BufferUtils.checkByteCount(buffer.size, remaining)
                // Writes the buffered segments straight to the stream, consuming them as they go
                while (remaining > 0L) {
                    if (buffer.exhausted()) {
                        throw java.lang.IllegalArgumentException("Buffer is empty")
                    }
                    val segment = buffer.head!!
                    val data = segment.data
                    val pos = segment.pos
                    // Writes at most the bytes left in the head segment. For example, with
                    // remaining=10000 and a head segment holding 8192 readable bytes, 8192 are
                    // written. The skip then drops that segment, and the next pass takes the
                    // remaining 1808 from the new head.
                    val bytesRead = minOf(remaining, (segment.limit - pos).toLong()).toInt()
                    stream.write(data, pos, bytesRead)
                    remaining -= bytesRead
                    if (bytesRead != 0) {
                        check(bytesRead >= 0) { "Returned negative read bytes count" }
                        check(bytesRead <= segment.size()) { "Returned too many bytes" }
                        buffer.skip(bytesRead.toLong())
                    }
                }
            }
            return totalBytes
        }

        // Overwrites the file (append is false) in 1 KB chunks, and returns true once the input
        // stream reports end of data. The input stream is left open for the caller. The StrictMode
        // disk-write allowance is restored in finally, on both success and failure.
        fun copyStreamToFile(stream: InputStream, file: File): Boolean {
            val previousPolicy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                output = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val bytesRead = stream.read(buffer)
                    if (bytesRead == -1) break
                    output.write(buffer, 0, bytesRead)
                }
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                    }
                }
                StrictMode.setThreadPolicy(previousPolicy)
            }
        }

        fun createAdError(code: Int, message: String): AdError {
            // The third AdError argument is the error domain, which is fixed here, so callers
            // supply only the code and message.
            return AdError(code, message, "com.google.ads.mediation.inmobi")
        }

        fun createDatabaseBuilder(context: Context, klass: Class<*>, name: String): DatabaseBuilder {
            // isBlank also rejects names made only of whitespace.
            require(!name.isBlank()) { "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder" }
            return DatabaseBuilder(context, klass, name)
        }

        // The initial capacity of the builder is the buffered byte count capped at Int.MAX_VALUE.
        // For UTF-8 the buffered text is read directly. Any other charset reads all bytes (-1
        // count) and decodes them with the decoder's charset. Only decoder.charset() is used from
        // the decoder.
        fun decodeToString(decoder: CharsetDecoder, source: BufferedSource): String {
            val characterCount = source.buffer.size.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            val builder = StringBuilder(characterCount)
            if (decoder.charset() == Charsets.UTF_8) {
                builder.append(BufferUtils.readString(source))
            } else {
                val bytes = BufferUtils.readByteArray(source, -1)
                builder.append(String(bytes, decoder.charset()))
            }
            return builder.toString()
        }

        // Appends j2.x output to a fresh buffer, moving cursor forward by each chunk's size until
        // it reaches end. An empty or reversed range (start >= end) returns an empty buffer.
        fun encodeToBuffer(encoder: CharsetEncoder, sequence: CharSequence, start: Int, end: Int): Buffer2 {
            val buffer = Buffer2()
            if (start < end) {
                var cursor = start
                var advance: Int
                do {
                    val encoded = io.bidmachine.j2.x(encoder, sequence, cursor, end)
                    buffer.write(encoded.size, encoded)
                    advance = encoded.size
                    if (advance < 0) throw java.lang.IllegalStateException("Check failed.")
                    cursor += advance
                } while (cursor < end)
            }
            return buffer
        }

        // Finds the class loader of the installed WebView implementation, then calls a static
        // factory method on a support class loaded from it. Failures from forName,
        // getDeclaredMethod and invoke at the end are thrown to the caller, as declared.
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun getWebViewProviderFactory(): InvocationHandler? {
            val classLoader: ClassLoader?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28, the class loader is available through a public method. Older
                // releases reach it through the hidden static getFactory method instead.
                classLoader = WebView.getWebViewClassLoader()
            } else {
                val webViewFactory: Any?
                try {
                    val getFactoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                    getFactoryMethod.isAccessible = true
                    webViewFactory = getFactoryMethod.invoke(null)
                } catch (e2: NoSuchMethodException) {
                    ReflectionErrors.propagate(e2)
                    return null
                } catch (e2: InvocationTargetException) {
                    ReflectionErrors.propagate(e2)
                    return null
                } catch (e2: IllegalAccessException) {
                    ReflectionErrors.propagate(e2)
                    return null
                }
                classLoader = webViewFactory!!.javaClass.classLoader
            }
            val providerFactoryClass =
                Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader)
            val createWebViewProviderFactoryMethod = providerFactoryClass.getDeclaredMethod("createWebViewProviderFactory")
            val factory = createWebViewProviderFactoryMethod.invoke(null)
            return factory as InvocationHandler?
        }

        fun bufferSize(source: BufferedSource): Long {
            return source.buffer.size
        }

        // Builds names unique to this process and thread, for example ".font1234-5678-0" for pid
        // 1234 and tid 5678. Up to 100 numbered suffixes are tried. Returns null when there is no
        // cache directory or when all 100 names are taken. The caller owns the file and must
        // delete it.
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            val prefix = ".font${android.os.Process.myPid()}-${android.os.Process.myTid()}-"
            for (i in 0..99) {
                val tempFile = File(cacheDir, prefix + i)
                try {
                    // createNewFile returns false when the name already exists, and this loop
                    // treats that the same as an IOException: it moves on to the next suffix.
                    if (tempFile.createNewFile()) {
                        return tempFile
                    }
                } catch (e: IOException) {
                }
            }
            return null
        }

        // XORs the high 32 bits into the low 32 and keeps the low half, the same fold as
        // Long.hashCode. For example, 1L shl 32 gives 1, and 0x1_0000_0001 gives 0.
        fun hashLong(value: Long): Int {
            return (value xor (value ushr 32)).toInt()
        }

        // Takes 5 bits starting at shift, so the result is always in 0..31. For example, hash
        // 0x3E0 with shift 5 gives 31.
        fun indexSegment(hash: Int, shift: Int): Int {
            return (hash shr shift) and 0x1f
        }

        fun isResponseCacheable(response: HttpResponse, request: HttpRequest): Boolean {
            // The codes in the first list can be cached by default. Any code not listed can never
            // be cached.
            when (response.code) {
                200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {}

                302, 307 -> {
                    // Temporary redirects are only cacheable with explicit freshness information
                    if (response.headers.get("Expires") == null &&
                        response.cacheControl().maxAgeSeconds == -1 &&
                        !response.cacheControl().isPublic &&
                        !response.cacheControl().isPrivate
                    ) {
                        return false
                    }
                }

                else -> return false
            }
            // A no-store directive from either the response or the request turns off caching, even
            // for codes that passed the checks above.
            return !response.cacheControl().noStore && !request.cacheControl().noStore
        }

        // An empty argument list throws IllegalArgumentException through requireTrue. Otherwise,
        // this is a linear scan; for example, (3, 9, 4) returns 9.
        fun maxOf(vararg values: Long): Long {
            requireTrue(values.isNotEmpty())
            var maximum = values[0]
            var index = 1
            while (index < values.size) {
                if (values[index] > maximum) {
                    maximum = values[index]
                }
                index++
            }
            return maximum
        }

        // Opens the uri read-only and maps the whole file into memory. Closing the descriptor and
        // stream afterwards leaves the mapping usable, because a FileChannel mapping does not
        // depend on the channel staying open. Returns null when the resolver gives no descriptor
        // or when any IOException occurs, including FileNotFoundException.
        fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
            val resolver = context.contentResolver
            try {
                val pfd = resolver.openFileDescriptor(uri, "r", null) ?: return null
                pfd.use {
                    FileInputStream(pfd.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        fun createTranslationYAnimator(view: View, startY: Float, endY: Float): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "translationY", startY, endY)
        }

        // play(...).with(...) starts every view's animator together over the same startY to endY
        // range. An empty array returns a set with no children.
        fun createTranslationAnimatorSet(startY: Float, endY: Float, views: Array<View>): AnimatorSet {
            val animatorSet = AnimatorSet()
            if (views.isNotEmpty()) {
                val builder = animatorSet.play(createTranslationYAnimator(views[0], startY, endY))
                var index = 1
                while (index < views.size) {
                    builder.with(createTranslationYAnimator(views[index], startY, endY))
                    index++
                }
            }
            return animatorSet
        }

        // Reads from a duplicate, so the caller's position and byte order are left unchanged.
        // After a 4-byte skip, an unsigned 16-bit table count is read, and counts above 100 are
        // rejected. Another 6 bytes are skipped before the 16-byte table records begin.
        // IOException is thrown when no matching table or entry is found.
        fun readFontMetadata(buffer: MappedByteBuffer): FontMetadata {
            val duplicate = buffer.duplicate()
            duplicate.order(ByteOrder.BIG_ENDIAN)
            duplicate.position(duplicate.position() + 4)
            val table = duplicate.short.toInt() and 0xffff
            if (table > 100) {
                throw IOException("Cannot read metadata.")
            }
            duplicate.position(duplicate.position() + 6)
            var address = -1L
            var index = 0
            // Looks for the 'meta' table in the font's table directory
            while (index < table) {
                // Each record is read as tag, skipped 4 bytes, offset, skipped 4 bytes. Masking
                // with 0xffffffffL keeps offsets at or above 2^31 positive.
                val identifier = duplicate.int
                duplicate.position(duplicate.position() + 4)
                val target = duplicate.int.toLong() and 0xffffffffL
                duplicate.position(duplicate.position() + 4)
                if (1835365473 == identifier) {
                    address = target
                    break
                }
                index++
            }
            if (address != -1L) {
                // This is the same as position(address): it jumps to the table's absolute offset,
                // then skips 12 bytes to reach the entry count.
                duplicate.position(duplicate.position() + (address - duplicate.position()).toInt())
                duplicate.position(duplicate.position() + 12)
                val count = duplicate.int.toLong() and 0xffffffffL
                var entry = 0
                // Looks for the 'Emji' or 'emji' entry inside the 'meta' table
                while (entry < count) {
                    // Each entry is 12 bytes: tag, offset, and a third int that is read only to
                    // move past it. Entries with other tags are passed over.
                    val entryTag = duplicate.int
                    val entryAddress = duplicate.int.toLong() and 0xffffffffL
                    duplicate.int
                    if (1164798569 != entryTag && 1701669481 != entryTag) {
                        entry++
                        continue
                    }
                    // Entry offsets are relative to the table start, so the table's own address is
                    // added to get an absolute position.
                    duplicate.position((entryAddress + address).toInt())
                    val metadata = FontMetadata()
                    // The data from here on is little-endian. The root position is the current
                    // position plus the int stored there, and the vtable starts at that root minus
                    // the int stored at the root. For example, a stored 8 at position 100 gives
                    // root 108, and a stored 6 at 108 gives vtable 102.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN)
                    val offset = duplicate.position() + duplicate.getInt(duplicate.position())
                    metadata.buffer = duplicate
                    metadata.position = offset
                    val vtable = offset - duplicate.getInt(offset)
                    metadata.vtableStart = vtable
                    metadata.vtableSize = (metadata.buffer as ByteBuffer).getShort(vtable).toInt()
                    return metadata
                }
            }
            throw IOException("Cannot read metadata.")
        }

        // Marks both size fields as unset, using -Float.MAX_VALUE and Int.MIN_VALUE. Then every
        // AbsoluteSizeSpan and RelativeSizeSpan is removed, and other spans are kept. Plain text
        // without spans is left as it is.
        fun resetTextSizes(text: CueBuilder) {
            text.textSize = -3.4028235E38f
            text.textSizeType = Int.MIN_VALUE
            val current = text.text
            if (current is Spanned) {
                // A read-only Spanned is first copied into a SpannableString so that spans can be
                // removed. The result is written back to text before it is cast.
                if (current !is Spannable) {
                    text.text = SpannableString.valueOf(current)
                }
                val spannable = text.text as Spannable
                val spans =
                    spannable.getSpans(
                        0,
                        spannable.length,
                        Any::class.java,
                    )
                for (span in spans) {
                    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                        spannable.removeSpan(span)
                    }
                }
            }
        }

        // With a null style, the result depends on names. Null or empty names give null. One name
        // gives the map entry itself, shared and possibly null. Several names give a new TextStyle
        // that merges each entry in order. With a non-null style, the named entries are merged
        // into that same object in place. A name missing from styles passes null to merge.
        fun mergeStylesByName(
            style: TextStyle?,
            names: Array<String>?,
            styles: Map<String, TextStyle>,
        ): TextStyle? {
            if (style == null) {
                if (names == null) {
                    return null
                } else if (names.size == 1) {
                    return styles[names[0]]
                } else if (names.size > 1) {
                    val mergedStyle = TextStyle()
                    for (name in names) {
                        mergedStyle.merge(styles[name])
                    }
                    return mergedStyle
                }
            } else {
                if (names != null && names.size == 1) {
                    style.merge(styles[names[0]])
                    return style
                } else if (names != null && names.size > 1) {
                    for (name in names) {
                        style.merge(styles[name])
                    }
                }
            }
            return style
        }

        fun packIntToLong(value: Int): Long {
            // Puts value in the high 32 bits and leaves the low 32 bits zero. For example, 3
            // becomes 0x3_0000_0000, and -1 becomes 0xFFFFFFFF_00000000 because the sign extends.
            return value.toLong() shl 32 or (0 and 0xffffffffL)
        }

        // -Float.MAX_VALUE stands for an unset size and is passed through as it is. Unit 0 scales
        // by height, unit 1 by width, and unit 2 keeps the value. For example, 0.1 with unit 0 and
        // height 720 gives 72. Unknown units give the unset marker.
        fun scaleByUnit(unit: Int, value: Float, width: Int, height: Int): Float {
            if (value == -3.4028235E38f) return -3.4028235E38f

            return when (unit) {
                0 -> {
                    value * height
                }

                1 -> {
                    value * width
                }

                2 -> {
                    value
                }

                else -> {
                    -3.4028235E38f
                }
            }
        }

        fun createUniqueDescriptor(name: String): PrimitiveDescriptor {
            require(!name.isBlank()) { "Blank serial names are prohibited" }
            // Looks for a built-in serializer whose descriptor already uses this serial name. A
            // clash fails the require below with IllegalArgumentException.
            val overshadowedSerializer =
                BuiltinSerializers.map.values
                    .find(
                        fun(it: KSerializer<*>): Boolean {
                            return name == it.descriptor.serialName
                        },
                    )

            // The message lambda runs only when a clash was found, so overshadowedSerializer is
            // non-null when requireNotNull reads its class name.
            require(overshadowedSerializer == null) {
                """
                The name of serial descriptor should uniquely identify associated serializer.
                For serial name $name there already exists ${requireNotNull(overshadowedSerializer).javaClass.kotlin.simpleName}.
                Please refer to SerialDescriptor documentation for additional information.
            """.trimIndent()
            }

            return PrimitiveDescriptor(name, PrimitiveDescriptorKind.DEFAULT)
        }

        fun setForegroundColor(spannable: Spannable, color: Long, start: Int, end: Int) {
            // An unspecified color adds no span. Any other packed color is converted to an ARGB
            // int before it is applied.
            if (color != ColorValue.UNSPECIFIED) {
                spannable.setSpan(
                    ForegroundColorSpan(DefaultShapeTokens.toArgb(color)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        fun createAdPublisher(scope: ContextScope, onEvent: Function1<*, *>, adUnitId: String, onError: Function1<*, *>, type: AdFormatType, services: com.moloco.sdk.internal.services.k_2, recorder: com.moloco.sdk.acm.recorder.c_2, onReady: Function0<*>): com.moloco.sdk.internal.publisher.a0_2 {
            // Passes the caller's arguments through unchanged. It adds a new PublisherComponent
            // and the value read from e_2.a, cast to d_2.
            return com.moloco.sdk.internal.publisher.a0_2(scope, onEvent, adUnitId, onError, com.moloco.sdk.internal.ortb.e_2.a.value as com.moloco.sdk.internal.ortb.d_2, PublisherComponent(), type, services, recorder, onReady)
        }

        // The unit stored in fontSize decides the span. The first unit type is converted to pixels
        // through density and rounded into an AbsoluteSizeSpan. The second uses the raw value in a
        // RelativeSizeSpan. Any other unit adds no span.
        fun setTextSizeSpan(spannable: Spannable, fontSize: Long, density: ScreenDensity, start: Int, end: Int) {
            val unit = TextUnitValues.type(fontSize)
            if (TextUnitTypes.isSame(unit, 4294967296L)) {
                val scaledPixels =
                    Rounding
                        .roundToInt(
                            density.toPx(fontSize),
                        )
                spannable.setSpan(AbsoluteSizeSpan(scaledPixels, false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (TextUnitTypes.isSame(unit, 8589934592L)) {
                spannable.setSpan(RelativeSizeSpan(TextUnitValues.value(fontSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Builds the list of renderers for one ad. The linear renderer is always present.
        // Companion and decoration renderers are added only when config.b or config.e is non-null.
        // The list is returned together with a y_2 filled from config.c, linearConfig.f.n,
        // config.d and n1_2.a().
        fun createVastAd(
            config: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a_2,
            adSdkContext: c1_2,
            context: Context,
            events: com.moloco.sdk.internal.services.events.c_2,
            sharedOption: Boolean,
            linearOption: Boolean?,
            width: Int,
            height: Int,
            index: Int,
            linearToggle: Boolean,
            linearSecondToggle: Boolean,
            installHandler: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.j,
        ): com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n_2 {
            val linearConfig = config.a
            val linearRenderer =
                x_2(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2(
                        linearConfig,
                        sharedOption,
                        linearOption,
                        width,
                        linearToggle,
                        linearSecondToggle,
                        context,
                        events,
                        adSdkContext,
                        installHandler,
                    ),
                )
            val companion = config.b?.let {
                v_2(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2(
                        it,
                        if (height < 0) 0 else height,
                        context,
                        events,
                        adSdkContext,
                        sharedOption,
                        installHandler,
                    ),
                )
            }
            val decoration = config.e?.let {
                w_2(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2(
                        it,
                        linearConfig.g,
                        if (index < 0) 0 else index,
                        context,
                        events,
                        adSdkContext,
                        installHandler,
                    ),
                )
            }
            // listOfNotNull drops the missing optional renderers, so the list keeps the order
            // linear, companion, decoration.
            val renderers = listOfNotNull<z_2>(linearRenderer, companion, decoration)
            val vastAd = config.c
            val adVerifications = linearConfig.f.n
            val overlay = config.d
            val renderer =
                n1_2.a()
            val rendererConfig =
                y_2().apply {
                    b = vastAd
                    c = adVerifications
                    d = overlay
                    e = renderer
                }
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n_2(renderers, rendererConfig)
        }

        // Decodes three packed byte fields: bits 0 to 7 are the strategy, bits 8 to 15 the
        // strictness, and bits 16 to 23 the word break. For example, 0x010203 reads as Balanced,
        // Loose and WordBreak.None. Codes that are not listed print as Invalid.
        fun lineBreakToString(value: Int): String {
            return "LineBreak(strategy=${when(value and 255) {
              1 -> "Strategy.Simple"
              2 -> "Strategy.HighQuality"
              3 -> "Strategy.Balanced"
              0 -> "Strategy.Unspecified"
              else -> "Invalid"
          }
          }, strictness=${when((value shr 8) and 255) {
              1 -> "Strictness.None"
              2 -> "Strictness.Loose"
              3 -> "Strictness.Normal"
              4 -> "Strictness.Strict"
              0 -> "Strictness.Unspecified"
              else -> "Invalid"
          }
          }, wordBreak=${when((value shr 16) and 255) {
              1 -> "WordBreak.None"
              2 -> "WordBreak.Phrase"
              0 -> "WordBreak.Unspecified"
              else -> "Invalid"
          }
          })"
        }

        // Runs g_2's block on Dispatchers.IO and returns its result. Any exception thrown becomes
        // false, so callers cannot tell a failed request from a false result.
        suspend fun sendRequest(client: RequestClient, target: String): Boolean {
            return try {
                withContext(
                    Dispatchers.IO,
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g_2(client, target, null, 8)
                        as suspend CoroutineScope.() -> Boolean,
                )
            } catch (e: Exception) {
                false
            }
        }

        // The low 31 bits are added as an Int. The top bit is added as (1 shl 30) times 2 in
        // Double, so 2^31 is never held in an Int. For example, -1 gives 2147483647 + 2147483648 =
        // 4294967295.0.
        fun unsignedIntToDouble(value: Int): Double {
            return ((0x7FFFFFFF and value) + ((value ushr 31) shl 30).toDouble() * 2)
        }

        // Works like sendRequest but passes the body, content type and extra parameter to q_2. Any
        // exception is reported as false.
        suspend fun sendRequestWithBody(client: RequestClient, target: String, body: ByteArray, contentType: BodyContentType, parameter: String): Boolean {
            return try {
                withContext(
                    Dispatchers.IO,
                    bq.q_2(client, target, parameter, body, contentType, null, 3) as suspend CoroutineScope.() -> Boolean,
                )
            } catch (e: Exception) {
                false
            }
        }

        // The upper 53 bits fit a Double exactly and are scaled by 2048, then the low 11 bits are
        // added. For example, -1L gives about 1.8446744073709552E19, that is 2^64 - 1 rounded.
        fun unsignedLongToDouble(value: Long): Double {
            return ((value and 0x7FFL) + ((value ushr 11).toDouble() * 2048))
        }

        // Compiled form of a composable: the composer and the change flags are passed explicitly
        fun adBadgeRow(onClick: Function1<*, *>, modifier: UiModifier, onRendered: Function1<*, *>, composer: UiComposer, changed: Int) {
            // Each argument has a 3-bit slot in changed and dirty: mask 6 for onClick, 0x30 for
            // modifier, 0x180 for the fixed string, and 0xc00 for onRendered. When the caller's
            // slot is zero, the composer is asked: the high bit means changed, the low bit means
            // the same.
            composer.startRestartGroup(-459026854)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.changedInstance(onClick)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changed("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.changedInstance(onRendered)) 2048 else 1024)
            }
            // Skips only when every slot reports the same value (0x492, that is 2, 0x10, 0x80 and
            // 0x400), bit 0 is clear, and the composer allows skipping.
            if ((dirty and 0x493) == 1170 && composer.getSkipping()) {
                composer.skipToGroupEnd()
            } else {
                io.bidmachine.j2.e(
                    null,
                    com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2.AD_BADGE,
                    onClick,
                    ComposableLambdas.create(
                        composer,
                        -1810395910,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.d_2(modifier, onRendered),
                    ),
                    composer,
                    (dirty shl 6) and 0x380 or 0xc30,
                    1,
                )
            }
            // A non-null scope means this group can be recomposed on its own. The stored block
            // calls the function again with the same arguments and the original changed flags.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2(onClick, modifier, onRendered, changed, 0)
            }
        }

        // Writes a 1 or 0 marker before the contents. The reader must use readNullableParcelable
        // at the same point in the parcel so that the marker and data stay aligned.
        fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        // Compiled form of a composable: the composer and the change flags are passed explicitly
        fun adBadgeIcon(modifier: UiModifier, onClick: Function1<*, *>, composer: UiComposer, changed: Int) {
            // Slots here are 3 bits each: 0xe for modifier, 0x70 for the fixed string, and 0x380
            // for onClick. The composer is asked about every argument, whatever the caller passed
            // in changed.
            composer.startRestartGroup(1037954372)
            val dirty = (if (composer.changed(modifier)) 4 else 2) or changed or
                (if (composer.changed("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")) 32 else 16) or
                (if (composer.changedInstance(onClick)) 256 else 128)
            if ((dirty and 0x93) == 146 && composer.getSkipping()) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-363689698)
                // The properties block is created once, on first composition when the slot still
                // holds ComposerValues.EMPTY. After that, the remembered instance is reused.
                var properties = composer.rememberedValue()
                val empty = ComposerValues.EMPTY
                if (properties === empty) {
                    properties = a9.d_2(25)
                    composer.updateRememberedValue(properties)
                }
                val propertiesBlock = properties as Function1<*, *>
                composer.endGroup(false)
                val paddedModifier = androidx.compose.foundation.layout.c_2.d(ModifierProperties.applyProperties(modifier, propertiesBlock), 12)
                composer.startReplaceGroup(-363682862)
                // The click lambda is rebuilt only when the onClick slot reports changed (256) or
                // the string slot reports changed (32). Otherwise, the remembered lambda is kept
                // so that the clickable modifier sees a stable instance.
                val invalid = (dirty and 0x380) == 256 || (dirty and 0x70) == 32
                var click = composer.rememberedValue()
                if (invalid || click === empty) {
                    click = a9.k_2(onClick, 23)
                    composer.updateRememberedValue(click)
                }
                val clickBlock = click as Function0<*>
                composer.endGroup(false)
                val clickableModifier = androidx.compose.foundation.a_2.e(paddedModifier, null, clickBlock, 7)
                ImageComposables.image(
                    com.moloco.sdk.internal.publisher.i0_2.C(2131231256, composer),
                    "Ad Badge",
                    clickableModifier,
                    ColorValue.UNSPECIFIED,
                    composer,
                    3120,
                )
            }
            // As in adBadgeRow, the restart block replays the call with the original arguments and
            // changed flags.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.c_2(modifier, onClick, changed)
            }
        }

        // Any exception from read is logged through zzn, and defaultValue is returned instead.
        fun readRuntimeFlag(source: FlagSource, defaultValue: Number): Any? {
            return try {
                source.read()
            } catch (e: Exception) {
                com.google.android.gms.internal.play_billing.zzc.zzn("RuntimeFlags", "Fail to get the runtime flags: " + e.toString())
                defaultValue
            }
        }

        // Matches the whole string against the Android WEB_URL pattern. Invalid URLs are logged
        // before false is returned.
        fun isValidUrl(url: String): Boolean {
            val isValid = Patterns.WEB_URL.matcher(url).matches()
            if (!isValid) {
                MolocoLogger.error("HttpRequestClient", "URL is invalid. $url")
            }
            return isValid
        }

        // Reads the marker written by writeNullableParcelable. Any non-zero value means the
        // contents follow and are built by creator.
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            val flag = parcel.readInt()
            return if (flag != 0) {
                creator.createFromParcel(parcel)
            } else {
                null
            }
        }

        // Accepts 0 until size, so any index in an empty list is rejected. For a rejected index,
        // the message is passed to a_2.n.
        fun checkElementIndex(index: Int, list: List<*>) {
            val size = list.size

            if (index !in 0 until size) {
                com.mbridge.msdk.config.component.log.a_2.n("Index $index is out of bounds. The list has $size elements.")
            }
        }

        // The order of the checks matters. A reversed range throws IllegalArgumentException. A
        // negative start is passed to a_2.n and then returns without checking end. For example,
        // start=-1, end=10 with size 3 reaches only a_2.n.
        fun checkSubListIndexes(start: Int, end: Int, list: List<*>) {
            val size = list.size

            if (start > end) {
                throw java.lang.IllegalArgumentException("Indices are out of order. fromIndex ($start) is greater than toIndex ($end).")
            }
            if (start < 0) {
                com.mbridge.msdk.config.component.log.a_2.n("fromIndex ($start) is less than 0.")
                return
            }
            if (end > size) {
                throw java.lang.IndexOutOfBoundsException("toIndex ($end) is more than than the list size ($size)")
            }
        }

        // Returns a new array two longer and leaves the input unchanged. Elements from index on
        // shift right by two. For example, [a, b] with index 1 becomes [a, first, second, b]. An
        // index equal to array.size appends.
        fun insertPair(
            array: Array<Any?>,
            index: Int,
            first: Any?,
            second: Any?,
        ): Array<Any?> {
            val r = arrayOfNulls<Any>(array.size + 2)
            array.copyInto(r, 0, 0, index)
            array.copyInto(r, index + 2, index, array.size)
            r[index] = first
            r[index + 1] = second
            return r
        }

        // Returns a copy without the elements at index and index + 1. For example, [a, x, y, b]
        // with index 1 gives [a, b]. The input needs at least index + 2 elements.
        fun removePair(
            index: Int,
            array: Array<Any?>,
        ): Array<Any?> {
            val r = arrayOfNulls<Any>(array.size - 2)
            array.copyInto(r, 0, 0, index)
            array.copyInto(r, index, index + 2, array.size)
            return r
        }

        // Returns a copy one shorter, without the element at index. The elements after it shift
        // left by one.
        fun removeAt(
            index: Int,
            array: Array<Any?>,
        ): Array<Any?> {
            val r = arrayOfNulls<Any>(array.size - 1)
            array.copyInto(r, 0, 0, index)
            array.copyInto(r, index, index + 1, array.size)
            return r
        }

        // Builds the message for a position outside 0..size. A negative index takes precedence. A
        // non-negative index with a valid size is assumed to exceed it. A negative size throws
        // IllegalArgumentException instead of returning a message.
        fun describePositionError(
            index: Int,
            size: Int,
            desc: String,
        ): String {
            if (index < 0) {
                return DescriptorKind.format("%s (%s) must not be negative", desc, index)
            }
            if (size >= 0) {
                return DescriptorKind.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
            throw java.lang.IllegalArgumentException("negative size: $size")
        }

        // The builder lambda fills a fresh DescriptorBuilder first, and only then is the element
        // count read from it. The count therefore includes everything the lambda added.
        fun buildSerialDescriptor(
            name: String,
            kind: DescriptorKind,
            descriptors: Array<out SerialDescriptor>,
            builder: Function1<DescriptorBuilder, Unit>,
        ): BuiltDescriptor {
            require(!name.isBlank()) { "Blank serial names are prohibited" }
            // CLASS is rejected because class descriptors are built by a separate function.
            require(kind != StructureDescriptorKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val sdBuilder = DescriptorBuilder(name)
            builder(sdBuilder)
            return BuiltDescriptor(name, kind, sdBuilder.elementNames.size, descriptors.toList(), sdBuilder)
        }

        // Same checks as buildSerialDescriptor, but no builder lambda runs, so the element count
        // comes from an untouched builder.
        fun buildSerialDescriptorDefault(
            name: String,
            kind: DescriptorKind,
            descriptors: Array<out SerialDescriptor>,
        ): BuiltDescriptor {
            require(!name.isBlank()) { "Blank serial names are prohibited" }
            require(kind != StructureDescriptorKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val sdBuilder = DescriptorBuilder(name)
            return BuiltDescriptor(name, kind, sdBuilder.elementNames.size, descriptors.toList(), sdBuilder)
        }

        fun requireWithLoggedMessage(message: String, condition: Boolean) {
            if (condition) return
            throw IllegalArgumentException(message)
        }

        fun requireTrue(condition: Boolean) {
            if (condition) return
            throw IllegalArgumentException()
        }

        // The message is formatted only on failure, with value filling the single placeholder in
        // format.
        fun requireWithFormat(condition: Boolean, format: String, value: Long) {
            if (condition) return
            throw IllegalArgumentException(DescriptorKind.format(format, value))
        }

        // Reaching the require means condition is false, so it always throws
        // IllegalArgumentException with the formatted message.
        fun requireWithFormatObject(condition: Boolean, format: String, value: Any?) {
            if (condition) return
            require(condition) { DescriptorKind.format(format, value) }
        }

        // Accepts 0 until size. A negative index is reported first, even when size is also
        // negative. For example, index 5 with size 5 gets the "less than size" message. A
        // non-negative index with a negative size throws IllegalArgumentException instead.
        fun checkIndexAgainstSize(index: Int, size: Int) {
            if (index in 0..<size) return

            val message =
                when {
                    index < 0 -> DescriptorKind.format("%s (%s) must not be negative", "index", index)
                    size < 0 -> throw java.lang.IllegalArgumentException("negative size: $size")
                    else -> DescriptorKind.format("%s (%s) must be less than size (%s)", "index", index, size)
                }
            throw IndexOutOfBoundsException(message)
        }

        // Returns when value is present. Otherwise, message is passed to a_2.l.
        fun requireNotNullWithMessage(value: Any?, message: String) {
            if (value != null) return
            com.mbridge.msdk.config.component.log.a_2.l(message)
        }

        // Returns when future is non-null. Otherwise, message is formatted with value and passed
        // to a_2.l.
        fun requireFutureNotNull(value: Any?, message: String, future: ListenableFuture<*>?) {
            if (future != null) return
            com.mbridge.msdk.config.component.log.a_2.l(DescriptorKind.format(message, value))
        }

        // Unlike checkIndexAgainstSize, index == size is accepted here, so a position just past
        // the last element passes.
        fun checkPositionIndex(index: Int, size: Int) {
            if (index in 0..size) return

            com.mbridge.msdk.config.component.log.a_2.n(describePositionError(index, size, "index"))
        }
        const val VERSION_CODE: Int = 66305
    }
}
