/*
 * A mediation network's name, key and optional Amazon app id from the JSON configuration, plus a
 * mapping from that name onto a supported Mediation.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import com.velsavio.madsandroidsdk.mediation.Mediation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class MediationInfo(
    val name: String,
    val key: String,
    @SerialName("amazon_publisher_services_app_id") val amazonAppId: String? = null
) {
    /**
     * Matching ignores case, so "LevelPlay" maps to IronSource; any other name returns null.
     */
    fun toMediation(): Mediation? {
        return when (name.lowercase()) {
            "admob" -> Mediation.AdMob
            "levelplay" -> Mediation.IronSource
            "max" -> Mediation.AppLovin
            else -> null
        }
    }
}
