/*
 * Holds one immutable bundle of SDK name, consent status, privacy and regulation data, segments,
 * restrictions and an Encryptor. Construction fails when the consent status is zero.
 */
package app.support2

import io.bidmachine.DataRestrictionsImpl

internal data class PlatformState(
    val sdkName: String,
    val consentStatus: Int,
    val appInfo: PrivacySettings,
    val privacySettings: PlatformPrivacySettings,
    val segments: List<Any>,
    val regulationState: RegulationState,
    val dataRestrictions: DataRestrictionsImpl,
    val contextInfo: Encryptor
) {
    init {
        // 0 stands for a missing status
        if (consentStatus == 0) {
            throw NullPointerException()
        }
    }
}
