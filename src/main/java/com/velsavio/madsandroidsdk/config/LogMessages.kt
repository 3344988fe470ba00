package com.velsavio.madsandroidsdk.config

/**
 * Log lines of the SDK; each %s is filled in order by MediationUtils.logFromMessages.
 */
enum class LogMessages(val message: String) {
    START_MADS("MAds SDK - Starting MAds SDK - Version: %s - Build: %s - MAdsKey: %s"),
    START_WITH_SEGMENT_NAME("MAds SDK - LiveOps - Starting with Segment: %s"),
    STARTMEDIATION("MAds SDK - Starting Mediation: %s - Version: %s"),
    ISINITIALIZING("MAds SDK - %s Mediation is already initializing"),
    ISINITIALIZED("MAds SDK - Is Initialized: %s"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZED("MAds SDK - Initialization ignored - Already initialized"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZING("MAds SDK - Initialization ignored - Already initializing"),
    ONMEDIATIONINITIALIZED("MAds SDK - %s Mediation initialized ✅"),
    ONMEDIATIONFAILEDTOINITIALIZE("MAds SDK - %s Mediation failed to initialize - %s ❌"),
    GETMEDIATIONNAME("MAds SDK - Mediation Name: %s"),
    CREATEADFAILED("MAds SDK - Failed to create %s ad - %s ❌"),
    SETLOGGINGDEBUG("MAds SDK - Debug logs enabled"),
}
