/*
 * Pushes one privacy decision into a number of ad network SDKs through reflection, so none of
 * those SDKs is referenced at compile time. Each apply function asks adapterClass() for the
 * network's class and does nothing, not even logging, when that is null. It then splits on the
 * regulation: GDPR versus every other regulation. Under GDPR the passed consent can only allow
 * opt-in, and the network's stored consent status decides it. Other regulations pass consent
 * through as an opt-out flag. Reflection errors are not caught here, so they reach the caller.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.content.Context
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.privacy.IConsentStatus
import org.json.JSONObject

/**
 * Under GDPR the effective value is consent AND the stored AppLovin status, so consent=true with a
 * stored false gives setHasUserConsent(false). Other regulations call setDoNotSell(consent).
 */
internal fun AdapterNetwork.applyAppLovinPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                // The stored status is read only when consent is true, so a false consent never
                // touches the consent store; the same pattern repeats in every GDPR branch below.
                val status = if (consent) {
                    (AdapterNetwork.AppLovinAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                // getMethod matches exact parameter types, and Boolean::class.java is the
                // primitive boolean, so the SDK method must take (boolean, Context) in that order
                // or NoSuchMethodException is thrown.
                adapterClass.getMethod("setHasUserConsent", Boolean::class.java, Context::class.java).invoke(adapterClass, status, context)
                logPrivacyChange(regulation, status)
            }

            else -> {
                adapterClass.getMethod("setDoNotSell", Boolean::class.java, Context::class.java).invoke(adapterClass, consent, context)
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

internal fun AdapterNetwork.applyBidMachinePrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.BidMachineAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                // javaObjectType selects java.lang.Boolean here, while setConsentConfig below uses
                // the primitive form; getMethod would not match the other one. Subject-to-GDPR is
                // set to true in this branch whatever the consent is.
                adapterClass.getMethod("setSubjectToGDPR", Boolean::class.javaObjectType).invoke(adapterClass, true)
                // The String argument is passed as null.
                adapterClass.getMethod("setConsentConfig", Boolean::class.java, String::class.java).invoke(adapterClass, status, null)
                logPrivacyChange(regulation, status)
            }

            else -> {
                // Non-GDPR consent is sent as one of two fixed US privacy strings rather than a
                // flag; Fyber uses the same pair.
                val status = if (consent) "1YYN" else "1YNN"
                adapterClass.getMethod("setUSPrivacyString", String::class.java).invoke(adapterClass, status)
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

/**
 * Chartboost takes a consent object instead of a flag: findConsentEnum turns the resolved boolean
 * into an enum constant, createConsentObject wraps it, and addDataUseConsent receives the wrapper.
 */
internal fun AdapterNetwork.applyChartboostPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        val consentValue = when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.ChartboostAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                // Logging happens before addDataUseConsent, so the log line appears even if the
                // later reflective calls throw.
                logPrivacyChange(regulation, status)
                findConsentEnum(regulation, status)
            }

            else -> {
                logPrivacyChange(regulation, consent)
                findConsentEnum(regulation, consent)
            }
        }

        val consentObject = createConsentObject(regulation, consentValue)
        // The method is matched by name alone and the first match is taken; with no match, first
        // throws NoSuchElementException.
        adapterClass.methods.first { it.name == "addDataUseConsent" }
            .invoke(adapterClass, context, consentObject)
    }
}

/**
 * Under GDPR nothing is sent to the Facebook SDK; the stored status is only resolved and logged.
 */
internal fun AdapterNetwork.applyFacebookPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.FacebookAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                logPrivacyChange(regulation, status)
            }

            else -> {
                if (consent) {
                    // Consent true calls the three-argument overload with fixed values, while
                    // false calls the one-argument overload with an empty array.
                    adapterClass.getMethod(
                        "setDataProcessingOptions",
                        Array<String>::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).invoke(adapterClass, arrayOf("LDU"), 1, 1000)
                } else {
                    adapterClass.getMethod(
                        "setDataProcessingOptions",
                        Array<String>::class.java
                    ).invoke(adapterClass, emptyArray<String>())
                }
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

/**
 * GDPR passes the resolved boolean to setGdprConsent; other regulations send one of two fixed US
 * privacy strings.
 */
internal fun AdapterNetwork.applyFyberPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.FyberAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                adapterClass.getMethod("setGdprConsent", Boolean::class.java).invoke(adapterClass, status)
                logPrivacyChange(regulation, status)
            }

            else -> {
                val status = if (consent) "1YYN" else "1YNN"
                adapterClass.getMethod("setUSPrivacyString", String::class.java).invoke(adapterClass, status)
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

internal fun AdapterNetwork.applyInMobiPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    // One JSONObject is filled in by either branch and always handed to updateGDPRConsent at the
    // end, so a non-GDPR call still updates InMobi with gdpr set to "0".
    adapterClass()?.let { adapterClass ->
        val consentObject = JSONObject()

        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.InMobiAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                consentObject.put("gdpr_consent_available", status)
                consentObject.put("gdpr", "1")
                logPrivacyChange(regulation, status)
            }

            else -> {
                consentObject.put("gdpr", "0")
                // Do-not-sell is set on a separate compliance class loaded by name. If that class
                // is absent, ClassNotFoundException propagates and updateGDPRConsent is skipped.
                val complianceClass = Class.forName("com.inmobi.compliance.InMobiPrivacyCompliance")
                complianceClass.getMethod("setDoNotSell", Boolean::class.java).invoke(complianceClass, consent)
                logPrivacyChange(regulation, consent)
            }
        }

        adapterClass.getMethod("updateGDPRConsent", JSONObject::class.java).invoke(adapterClass, consentObject)
    }
}

internal fun AdapterNetwork.applyIronSourcePrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.IronSourceAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                adapterClass.getMethod("setConsent", Boolean::class.java).invoke(adapterClass, status)
                logPrivacyChange(regulation, status)
            }

            else -> {
                // Non-GDPR consent is sent as metadata, with the boolean turned into the text
                // "true" or "false".
                adapterClass.getMethod("setMetaData", String::class.java, String::class.java)
                    .invoke(adapterClass, "do_not_sell", consent.toString())
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

internal fun AdapterNetwork.applyMintegralPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        adapterClass.methods.first { it.name == "getMBridgeSDK" }.invoke(adapterClass)!!.let { mBridgeSDK ->
            when (regulation) {
                PrivacyRegulation.GDPR -> {
                    val status = if (consent) {
                        // Mintegral takes an int: 1 only when consent and the stored status are
                        // both true, otherwise 0. The log turns it back into a boolean with status
                        // == 1.
                        if ((AdapterNetwork.MintegralAdapter.consentStatus as IConsentStatus).getConsentStatus(context)) 1 else 0
                    } else {
                        0
                    }
                    // These methods are looked up on the runtime class of the returned SDK object,
                    // not on adapterClass.
                    mBridgeSDK::class.java.getMethod("setConsentStatus", Context::class.java, Int::class.java).invoke(mBridgeSDK, context, status)
                    logPrivacyChange(regulation, status == 1)
                }

                else -> {
                    mBridgeSDK::class.java.getMethod("setDoNotTrackStatus", Boolean::class.java).invoke(mBridgeSDK, consent)
                    logPrivacyChange(regulation, consent)
                }
            }
        }
    }
}

internal fun AdapterNetwork.applyMolocoPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        val status = if (regulation == PrivacyRegulation.GDPR && consent) {
            (AdapterNetwork.MolocoAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
        } else {
            consent
        }

        // The nested settings class is built from the second entry of its constructors array with
        // three arguments. GDPR puts the status in the first slot and other regulations put it in
        // the third, leaving the rest null.
        val consentObject = Class.forName("com.moloco.sdk.publisher.privacy.MolocoPrivacy\$PrivacySettings")
            .constructors[1].let {
                when (regulation) {
                    PrivacyRegulation.GDPR -> it.newInstance(status, null, null)
                    else -> it.newInstance(null, null, status)
                }
            }

        adapterClass.methods.first { it.name == "setPrivacy" }
            .invoke(adapterClass, consentObject)

        logPrivacyChange(regulation, status)
    }
}

internal fun AdapterNetwork.applyPanglePrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    // Pangle also takes ints: the GDPR value is 1 or 0 as for Mintegral, and
                    // non-GDPR consent is converted to 1 or 0 for setDoNotSell.
                    if ((AdapterNetwork.PangleAdapter.consentStatus as IConsentStatus).getConsentStatus(context)) 1 else 0
                } else {
                    0
                }
                adapterClass.getMethod("setGDPRConsent", Int::class.java).invoke(adapterClass, status)
                logPrivacyChange(regulation, status == 1)
            }

            else -> {
                adapterClass.getMethod("setDoNotSell", Int::class.java).invoke(adapterClass, if (consent) 1 else 0)
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

internal fun AdapterNetwork.applyUnityAdsPrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        adapterClass.getConstructor(Context::class.java).newInstance(context)!!.let { metaData ->
            val setMethod = metaData::class.java.getMethod("set", String::class.java, Any::class.java)

            when (regulation) {
                PrivacyRegulation.GDPR -> {
                    val status = if (consent) {
                        (AdapterNetwork.UnityAdsAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                    } else {
                        false
                    }
                    setMethod.invoke(metaData, "gdpr.consent", status)
                    metaData::class.java.getMethod("commit").invoke(metaData)
                    logPrivacyChange(regulation, status)
                }

                else -> {
                    // The value is inverted, so consent=true (opt-out) stores
                    // privacy.consent=false.
                    setMethod.invoke(metaData, "privacy.consent", !consent)
                    metaData::class.java.getMethod("commit").invoke(metaData)
                    logPrivacyChange(regulation, consent)
                }
            }
        }
    }
}

internal fun AdapterNetwork.applyVunglePrivacy(
    regulation: PrivacyRegulation,
    context: Context,
    consent: Boolean,
) {
    adapterClass()?.let { adapterClass ->
        when (regulation) {
            PrivacyRegulation.GDPR -> {
                val status = if (consent) {
                    (AdapterNetwork.VungleAdapter.consentStatus as IConsentStatus).getConsentStatus(context)
                } else {
                    false
                }
                // The second argument is a fixed string.
                adapterClass.getMethod("setGDPRStatus", Boolean::class.java, String::class.java)
                    .invoke(adapterClass, status, "1.0.0")
                logPrivacyChange(regulation, status)
            }

            else -> {
                // As with Unity, the CCPA status is the negation of consent, so consent=false
                // gives setCCPAStatus(true).
                adapterClass.getMethod("setCCPAStatus", Boolean::class.java).invoke(adapterClass, !consent)
                logPrivacyChange(regulation, consent)
            }
        }
    }
}

/**
 * Loads a Chartboost consent enum whose name comes from regulation.sdkName(): for a name S it is
 * the nested S$S_CONSENT in the privacy model package. GDPR maps true to BEHAVIORAL and false to
 * NON_BEHAVIORAL. Other regulations map true to OPT_OUT_SALE and false to OPT_IN_SALE, matching
 * the opt-out meaning of the boolean there.
 */
private fun findConsentEnum(regulation: PrivacyRegulation, status: Boolean): Any {
    val sdkName = regulation.sdkName()
    val enumClass = Class.forName("com.chartboost.sdk.privacy.model.$sdkName\$${sdkName}_CONSENT")
    val constants = enumClass.enumConstants.toList()

    return when (regulation) {
        // first throws NoSuchElementException if the enum lacks the named constant.
        PrivacyRegulation.GDPR -> constants.first { (it as Enum<*>).name == if (status) "BEHAVIORAL" else "NON_BEHAVIORAL" }
        else -> constants.first { (it as Enum<*>).name == if (status) "OPT_OUT_SALE" else "OPT_IN_SALE" }
    }
}

/**
 * Loads the Chartboost class named by sdkName() and calls the first constructor it reports, with
 * the enum constant as the only argument.
 */
private fun createConsentObject(regulation: PrivacyRegulation, enumValue: Any): Any =
    Class.forName("com.chartboost.sdk.privacy.model.${regulation.sdkName()}").constructors.first().newInstance(enumValue)

/**
 * GDPR values are labelled OptIn and all other regulations OptOut, mirroring how the apply
 * functions read the boolean; $this prints the AdapterNetwork's toString.
 */
private fun AdapterNetwork.logPrivacyChange(regulation: PrivacyRegulation, value: Boolean) {
    val statusText = if (regulation == PrivacyRegulation.GDPR) "OptIn: $value" else "OptOut: $value"
    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Applying $this Data Protection - $regulation - $statusText")
}
