/*
 * Has two unrelated jobs, chosen by d. Case 0 writes the device signals as masked-only fields into
 * a MaskedSignals.Builder. Each value is turned into bytes by ByteConversions, passed through
 * SignalMasker, and stored as a ByteString, with null, blank or empty inputs skipped. Case 1 syncs
 * a SaveableHolder with a registry, key, value and inputs. It unregisters and re-registers the
 * holder's entry only when the registry or key changed. Each constructor fixes d, so which job
 * runs depends on the constructor used.
 */
package io.bidmachine

import android.content.Context
import android.os.SystemClock
import audio.HeadsetDetector
import bytes.ByteConversions
import io.bidmachine.protobuf.sdk.MaskedSignals
import java.nio.charset.StandardCharsets
import kotlin.jvm.internal.Lambda
import masking.SignalMasker
import proto.ByteStrings
import registry.RegistryEntryImpl
import saveable.SaveableHolder
import saveable.SaveableRegistry
import signals.SignalEntry
import util.Log2

/**
 * The meaning of fields e through i depends on d, and each branch casts them to its own types.
 */
class b1_2 : Lambda<Any?>, () -> Any? {
    /**
     * Set to 1 by the saveable constructor and 0 by the device constructor. Any nonzero value
     * takes the saveable branch.
     */
    @JvmField val d: Int
    /**
     * In case 0, e through i hold context, builder, masker, f2_2 and DeviceInfo. In case 1 they
     * hold holder, registry, key, value and inputs.
     */
    @JvmField val e: Any?
    @JvmField val f: Any?
    @JvmField val g: Any?
    @JvmField val h: Any?
    @JvmField val i: Any?

    constructor(holder: SaveableHolder, registry: SaveableRegistry, key: String, value: Any?, inputs: Array<Any?>) : super(0) {
        d = 1
        e = holder
        f = registry
        g = key
        h = value
        i = inputs
    }

    constructor(context: Context, maskedBuilder: MaskedSignals.Builder, masker: SignalMasker, sdk: f2_2, info: DeviceInfo) : super(0) {
        d = 0
        e = context
        f = maskedBuilder
        g = masker
        h = sdk
        i = info
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (d) {
            0 -> {
                val deviceInfo = i as DeviceInfo
                val masker = g as SignalMasker
                val maskedBuilder = f as MaskedSignals.Builder
                val context = e as Context
                // This is the only field encoded with explicit UTF-8. The language list is first
                // joined by ByteConversions.wrapValues and then turned into a string.
                val inputLanguage = Log2.getInputLanguages(context)

                if (!inputLanguage.isEmpty()) {
                    val joined = ByteConversions.wrapValues(inputLanguage).toString()
                    val bytes = joined.toByteArray(StandardCharsets.UTF_8)
                    maskedBuilder.setInputlanguage(ByteStrings.toByteString(masker.mask(bytes)))
                }

                val batterylevel = Log2.getBatteryLevel(context)

                batterylevel?.let {
                    // The battery level is narrowed to Float before conversion, so its masked form
                    // is four bytes.
                    maskedBuilder.setBatterylevel(ByteStrings.toByteString(masker.mask(ByteConversions.floatToBytes(it.toFloat()))))
                }

                val devicename = Log2.getDeviceName(context)

                devicename?.let {
                    // If device name is blank, don't add anything
                    if (!it.isBlank()) {
                        maskedBuilder.setDevicename(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                    }

                    val entries: Iterable<Any?> = emptyList()
                    val matching = ArrayList<Any?>()
                    for (entry in entries) {
                        if (entry is SignalEntry) {
                            matching.add(entry)
                        }
                    }
                }

                Log2.getScreenBrightness(context)?.let {
                    maskedBuilder.setScreenbright(ByteStrings.toByteString(masker.mask(ByteConversions.floatToBytes(it.toFloat()))))
                }

                // The clocks are converted as longs: wall-clock milliseconds, milliseconds since
                // boot, and the f2_2 value for this context.
                maskedBuilder.setTime(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(System.currentTimeMillis()))))
                maskedBuilder.setLastbootup(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(SystemClock.elapsedRealtime()))))
                maskedBuilder.setLastbootupV2(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes((h as f2_2).f(context)))))

                val headSetName = HeadsetDetector.getHeadsetNames(context)
                // Only the first name of a non-empty headset list is masked. A non-String entry
                // fails the cast.
                headSetName
                    ?.takeIf { it.isNotEmpty() }
                    ?.firstOrNull()
                    ?.let {
                        maskedBuilder.setHeadsetname(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it as String))))
                    }

                // Disk sizes stay in megabytes and memory stays in bytes. Each is widened to Long
                // before masking.
                deviceInfo.availableDiskSpaceInMB?.let {
                    maskedBuilder.setDiskspace(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(it.toLong()))))
                }
                deviceInfo.totalDiskSpaceInMB?.let {
                    maskedBuilder.setTotaldisk(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(it.toLong()))))
                }
                deviceInfo.ram.totalMemBytes?.let {
                    maskedBuilder.setTotalmem(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(it.toLong()))))
                }
                deviceInfo.ram.freeMemBytes?.let {
                    maskedBuilder.setFreemem(ByteStrings.toByteString(masker.mask(ByteConversions.longToBytes(it.toLong()))))
                }

                // An empty CPU, GPU or carrier string writes nothing, the same as a null one.
                deviceInfo.cpu.name?.takeIf { it.isNotEmpty() }?.let {
                    maskedBuilder.setCpuname(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }

                deviceInfo.cpu.vendor?.takeIf { it.isNotEmpty() }?.let {
                    maskedBuilder.setCpuvendor(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }

                deviceInfo.gpu.name?.takeIf { it.isNotEmpty() }?.let {
                    maskedBuilder.setGpuname(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }

                deviceInfo.gpu.vendor?.takeIf { it.isNotEmpty() }?.let {
                    maskedBuilder.setGpuvendor(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }

                deviceInfo.simCarrier?.takeIf { it.isNotEmpty() }?.let {
                    maskedBuilder.setSimCarrier(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }
                // Unlike the plain device builder, the volume here is a masked float field, not a
                // nested message.
                deviceInfo.audio.getVolumeLevel(context)?.let {
                    maskedBuilder.setVolumeLevel(ByteStrings.toByteString(masker.mask(ByteConversions.floatToBytes(it.toFloat()))))
                }
            }
            else -> {
                // Runs for every nonzero d; only the saveable constructor sets such a value.
                val holder = e as SaveableHolder
                val registry = f as SaveableRegistry
                val key = g as String?
                val inputs = i as Array<Any?>
                // For example, the same key with a new registry gives changed = true. The same key
                // with the same registry gives false. A new key gives true whatever the registry.
                var registryChanged = false
                if (holder.registry !== registry) {
                    holder.registry = registry
                    registryChanged = true
                }
                var changed = true
                if (holder.key != key) {
                    holder.key = key
                } else {
                    changed = registryChanged
                }
                // The value and inputs are always overwritten, even when nothing changed, and that
                // alone does not trigger re-registration.
                holder.value = h
                holder.inputs = inputs
                // Re-register the entry when the registry or the key changed.
                val entry = holder.entry
                // When the holder has no entry yet, nothing is registered here even if the key or
                // registry changed. The entry is cleared before register, so register starts from
                // a null entry.
                if (entry != null && changed) {
                    (entry as RegistryEntryImpl).unregister()
                    holder.entry = null
                    holder.register()
                }
            }
        }
        // Both branches return Unit; all effects are on the builder or the holder.
        return Unit
    }
}
