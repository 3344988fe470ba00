/*
 * Keeps the flag that makes AdMob banner requests carry "rdp" and builds partner privacy objects
 * by reflection. Chartboost consent models and their consent enums are found by class names built
 * from the protection's internalName. Moloco PrivacySettings is built through its three-Boolean
 * constructor. A debug log records each setting.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.velsavio.madsandroidsdk.mediation.Network
import com.velsavio.madsandroidsdk.privacy.DataProtection
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

@Suppress("UNCHECKED_CAST")
internal object AdMobPrivacy {

    @JvmField
    var rdpEnabled: Boolean? = null

    fun createConsentModel(protection: DataProtection, consent: Enum<*>): Any? {
        // With an internalName of X, this loads the class X in that package and calls its first
        // constructor with the consent. A missing class throws ClassNotFoundException.
        return Class.forName("com.chartboost.sdk.privacy.model.${protection.internalName}")
            .constructors
            .first()
            .newInstance(consent)
    }

    fun getConsentEnum(protection: DataProtection, state: Boolean): Enum<*>? {
        // With an internalName of X, this names the nested enum X$X_CONSENT. Each first call below
        // throws NoSuchElementException if its constant name is absent.
        val constants = Class.forName("com.chartboost.sdk.privacy.model.${protection.internalName}\$${protection.internalName}_CONSENT")
            .enumConstants
            .map { it as Enum<*> }
        return when (protection) {
            DataProtection.GDPR -> if (state) {
                constants.first { it.name == "BEHAVIORAL" }
            } else {
                constants.first { it.name == "NON_BEHAVIORAL" }
            }
            // For DoNotSell, true selects OPT_OUT_SALE, so true means the user opts out of sale.
            DataProtection.DoNotSell -> if (state) {
                constants.first { it.name == "OPT_OUT_SALE" }
            } else {
                constants.first { it.name == "OPT_IN_SALE" }
            }
        }
    }

    fun createPrivacySettings(protection: DataProtection, state: Boolean): Any? {
        val constructor = MolocoPrivacy.PrivacySettings::class.java
            .getConstructor(
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType
            )
        return when (protection) {
            // GDPR fills only the first argument and DoNotSell only the third; the other arguments
            // are null.
            DataProtection.GDPR -> constructor.newInstance(state, null, null)
            DataProtection.DoNotSell -> constructor.newInstance(null, null, state)
        }
    }

    fun logDataProtection(network: Network, protection: DataProtection, state: Boolean) {
        // GDPR true logs "OptIn: true"; DoNotSell false logs "OptOut: false".
        val protectionName = "${if (protection == DataProtection.GDPR) "OptIn" else "OptOut"}: "
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Setting ${network.name} Data Protection - $protection - $protectionName$state")
    }
}
