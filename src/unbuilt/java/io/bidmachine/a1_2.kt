/*
 * Builds device signals into protobuf builders when invoked. The branch is chosen by d, and the
 * work is done only through builder mutation. Case 0 writes plain device fields into a
 * Device.Builder: input languages, battery, device name, brightness, clocks, headset, disk,
 * memory, CPU, GPU, SIM carrier and volume. Case 1 writes masked screen density, DPI, model,
 * hardware version and user agent into a MaskedSignals.Builder. It converts each value to bytes,
 * masks it with SignalMasker and wraps it as a ByteString. Any other index sets a fixed ifa on a
 * plain device builder and writes the masked advertising id and limit-ad-tracking flag. Callers
 * read the builders after invoke, which always returns Unit.
 */
package io.bidmachine

import android.content.Context
import android.os.SystemClock
import audio.HeadsetDetector
import bytes.ByteConversions
import com.explorestack.protobuf.StringValue
import com.explorestack.protobuf.g4_2
import io.bidmachine.protobuf.sdk.Device
import io.bidmachine.protobuf.sdk.MaskedSignals
import kotlin.jvm.internal.Lambda
import masking.SignalMasker
import proto.ByteStrings
import signals.SignalEntry
import util.Log2

/**
 * The types held by g, h and e differ by case, so each branch casts them to what that case needs.
 */
class a1_2 : Lambda<Any?>, () -> Any? {
    /**
     * Set to 0 by the first constructor. The second constructor stores whatever index it is given.
     */
    @JvmField val d: Int
    @JvmField val f: Context
    @JvmField val g: g4_2
    /**
     * Holds the f2_2 in case 0, the SignalMasker in case 1, and the MaskedSignals.Builder
     * otherwise.
     */
    @JvmField val h: Any?
    @JvmField val e: Any?

    constructor(context: Context, builder: Device.Builder, sdk: f2_2, info: DeviceInfo) : super(0) {
        d = 0
        f = context
        g = builder
        h = sdk
        e = info
    }

    /**
     * The arguments go to g, h, e and f in that order, with the context last, which is not the
     * field order.
     */
    constructor(builder: g4_2, first: Any?, second: Any?, context: Context, caseIndex: Int) : super(0) {
        d = caseIndex
        g = builder
        h = first
        e = second
        f = context
    }

    override fun invoke(): Any? {
        when (d) {
            0 -> {
                val deviceInfo = e as DeviceInfo
                val device = g as Device.Builder
                val context = f
                // An empty list adds nothing, so the repeated field keeps any earlier entries.
                val inputLanguage = Log2.getInputLanguages(context)

                if (!inputLanguage.isEmpty()) {
                    device.addAllInputlanguage(inputLanguage)
                }

                val batterylevel = Log2.getBatteryLevel(context)

                // A null battery level leaves the field unset rather than writing zero.
                batterylevel?.let {
                    device.setBatterylevel(it.toFloat())
                }

                val devicename = Log2.getDeviceName(context)

                devicename?.let {
                    // If device name is blank, don't add anything
                    if (!it.isBlank()) {
                        device.setDevicename(it)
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
                    device.setScreenbright(it.toFloat())
                }

                // Three clocks are written. Time is wall-clock milliseconds, lastbootup is
                // milliseconds since boot from elapsedRealtime, and V2 is whatever f2_2.f returns
                // for this context.
                device.setTime(System.currentTimeMillis())
                device.setLastbootup(SystemClock.elapsedRealtime())
                device.setLastbootupV2((h as f2_2).f(context))

                val headSetName = HeadsetDetector.getHeadsetNames(context)
                // Only the first headset name is used. A name that is not a String fails the cast.
                headSetName?.takeIf { it.isNotEmpty() }?.firstOrNull()?.let {
                    device.setHeadsetname(it as String)
                }

                // The disk values are in megabytes and the memory values are in bytes. Each is
                // widened to Long without any unit conversion.
                deviceInfo.availableDiskSpaceInMB?.let {
                    device.setDiskspace(it.toLong())
                }
                deviceInfo.totalDiskSpaceInMB?.let {
                    device.setTotaldisk(it.toLong())
                }
                deviceInfo.ram.totalMemBytes?.let {
                    device.setTotalmem(it.toLong())
                }
                deviceInfo.ram.freeMemBytes?.let {
                    device.setFreemem(it.toLong())
                }

                // Empty strings are skipped in the same way as null, so the CPU, GPU and carrier
                // fields are either absent or non-empty.
                deviceInfo.cpu.name?.takeIf { it.isNotEmpty() }?.let {
                    device.setCpuname(it)
                }

                deviceInfo.cpu.vendor?.takeIf { it.isNotEmpty() }?.let {
                    device.setCpuvendor(it)
                }

                deviceInfo.gpu.name?.takeIf { it.isNotEmpty() }?.let {
                    device.setGpuname(it)
                }

                deviceInfo.gpu.vendor?.takeIf { it.isNotEmpty() }?.let {
                    device.setGpuvendor(it)
                }

                deviceInfo.simCarrier?.takeIf { it.isNotEmpty() }?.let {
                    // The carrier is wrapped in StringValue, so an unset field is distinct from a
                    // present value.
                    device.setSimCarrier(StringValue.of(it))
                }
                // The volume goes into a freshly built nested AudioContext message and is not set
                // as a flat field.
                deviceInfo.audio.getVolumeLevel(context)?.let {
                    device.setAudioContext(
                        com.explorestack.protobuf.adcom.Context.Device.AudioContext.newBuilder()
                            .setVolumelevel(it.toFloat()).build()
                    )
                }
            }
            1 -> {
                val maskedBuilder = g as MaskedSignals.Builder
                val masker = h as SignalMasker
                val deviceInfo = e as DeviceInfo
                // Density and DPI keep their numeric width: a float and an int become bytes before
                // masking.
                maskedBuilder.setPxratio(ByteStrings.toByteString(masker.mask(ByteConversions.floatToBytes(deviceInfo.screenDensity))))
                maskedBuilder.setPpi(ByteStrings.toByteString(masker.mask(ByteConversions.intToBytes(deviceInfo.screenDpi))))
                maskedBuilder.setModel(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(deviceInfo.model))))
                // The hardware version is optional and is skipped when null. The model is always
                // written.
                deviceInfo.hwv?.let {
                    maskedBuilder.setHwv(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                }
                // The user agent is fetched with the stored context. A null or blank value leaves
                // the ua field unset.
                val userAgent = UserAgentManager.getUserAgent(f)
                userAgent?.let {
                    if (!it.isBlank()) {
                        maskedBuilder.setUa(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(it))))
                    }

                    val entries: Iterable<Any?> = emptyList()
                    val matching = ArrayList<Any?>()
                    for (entry in entries) {
                        if (entry is SignalEntry) {
                            matching.add(entry)
                        }
                    }
                }
            }
            else -> {
                // The plain device builder gets a zeroed advertising id; the real one goes only into the masked signals.
                (g as com.explorestack.protobuf.adcom.Context.Device.Builder)
                    .setIfa("00000000-0000-0000-0000-000000000000")
                val maskedBuilder = h as MaskedSignals.Builder
                val masker = e as SignalMasker
                // The advertising id is read with context f and reaches the output only in masked
                // form.
                val advertisingId = c0_2.a(f)
                maskedBuilder.setIfa(ByteStrings.toByteString(masker.mask(ByteConversions.stringToBytes(advertisingId))))
                // lmt is 1 only when advertising data exists and has limit-ad-tracking enabled. If
                // c0_2.d is null or tracking is not limited, it is 0.
                val advertisingData = c0_2.d
                maskedBuilder.setLmt(
                    ByteStrings.toByteString(
                        masker.mask(
                            ByteConversions.intToBytes(
                                if (advertisingData != null && advertisingData.isLimitAdTrackingEnabled()) 1 else 0
                            )
                        )
                    )
                )
            }
        }
        // Every branch returns Unit; the results live only in the builders.
        return Unit
    }
}
