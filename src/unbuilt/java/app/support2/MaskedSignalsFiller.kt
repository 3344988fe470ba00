/*
 * Copies one group of targeting fields into a MaskedSignals builder, chosen by mode when invoked:
 * 0 gives user id and external ids, 1 gives year of birth, gender and keywords, and any other
 * value gives city, zip and coordinates. Each value is turned into bytes by ValueEncoders,
 * encrypted by the Encryptor and wrapped by ProtoValues before its setter is called. A null field
 * is skipped and leaves the builder's current value in place. To fill every group, the class must
 * be invoked once per mode, with the same builder each time.
 */
package app.support2

import encoding.ValueEncoders
import io.bidmachine.TargetingParams
import io.bidmachine.protobuf.sdk.MaskedSignals
import proto.ProtoValues

class MaskedSignalsFiller(
    private val targetingData: TargetingParams.Data,
    private val signalsBuilder: MaskedSignals.Builder,
    private val encryptor: Encryptor,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                val userId = targetingData.userId
                if (userId != null) {
                    signalsBuilder.setUserId(
                        ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeValue(userId)))
                    )
                }
                val externalUsers = targetingData.externalUserIdList
                if (externalUsers != null) {
                    // External ids become maps with keys "id" and "value", which are serialized as
                    // JSON text and then as UTF-8 bytes, not passed through encodeValue. Here an
                    // empty list is not skipped and still sets an encrypted value. Entries with
                    // null parts are kept.
                    val encoded = externalUsers.map { externalUser ->
                        mapOf(
                            "id" to externalUser.sourceId,
                            "value" to externalUser.value
                        )
                    }
                    val encodedValue = ValueEncoders.encodeJson(encoded).toString()
                    val encodedBytes = encodedValue.toByteArray(Charsets.UTF_8)
                    signalsBuilder.setExternalUserIds(ProtoValues.wrap(encryptor.encrypt(encodedBytes)))
                }
            }

            1 -> {
                val yob = targetingData.birthdayYear
                if (yob != null) {
                    signalsBuilder.setYob(ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeInt(yob.toInt()))))
                }
                val gender = targetingData.gender
                if (gender != null) {
                    signalsBuilder.setGender(ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeValue(gender.value))))
                }
                val keywords = targetingData.keywords
                // Null or empty keywords set nothing. Otherwise they are comma-joined, so ["a",
                // "b"] becomes "a,b", with no spaces.
                val encodedValue = if (keywords.isNullOrEmpty()) {
                    null
                } else {
                    keywords.joinToString(",")
                }
                if (encodedValue != null) {
                    signalsBuilder.setKeywords(ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeValue(encodedValue))))
                }
            }

            else -> {
                val city = targetingData.city
                if (city != null) {
                    signalsBuilder.setUserCity(ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeValue(city))))
                }
                val zip = targetingData.zip
                if (zip != null) {
                    signalsBuilder.setUserZip(ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeValue(zip))))
                }
                val location = targetingData.deviceLocation
                if (location != null) {
                    // Latitude and longitude are narrowed to Float before encoding, which loses
                    // precision. They are set together, and only when a location exists.
                    signalsBuilder.setUserLat(
                        ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeFloat(location.latitude.toFloat())))
                    )
                    signalsBuilder.setUserLon(
                        ProtoValues.wrap(encryptor.encrypt(ValueEncoders.encodeFloat(location.longitude.toFloat())))
                    )
                }
            }
        }
    }
}
