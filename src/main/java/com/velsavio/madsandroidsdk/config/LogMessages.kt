/*
 * Keeps every fixed log template in one place, so callers pass only the values. AMediationManager,
 * for instance, fills ONMEDIATIONFAILEDTOINITIALIZE with the mediation name and the failure
 * message.
 */
package com.velsavio.madsandroidsdk.config

/**
 * Log lines of the SDK; each %s is filled in order by MediationUtils.logFromMessages.
 */
enum class LogMessages(val message: String) {
    /**
     * Takes three values in order: version, build and key.
     */
    START_MADS("MAds SDK - Starting MAds SDK - Version: %s - Build: %s - MAdsKey: %s"),
    START_WITH_SEGMENT_NAME("MAds SDK - LiveOps - Starting with Segment: %s"),
    STARTMEDIATION("MAds SDK - Starting Mediation: %s - Version: %s"),
    ISINITIALIZING("MAds SDK - %s Mediation is already initializing"),
    ISINITIALIZED("MAds SDK - Is Initialized: %s"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZED("MAds SDK - Initialization ignored - Already initialized"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZING("MAds SDK - Initialization ignored - Already initializing"),
    ONMEDIATIONINITIALIZED("MAds SDK - %s Mediation initialized ✅"),
    /**
     * With AdMob and "Context not available." this reads "MAds SDK - AdMob Mediation failed to
     * initialize - Context not available. ❌".
     */
    ONMEDIATIONFAILEDTOINITIALIZE("MAds SDK - %s Mediation failed to initialize - %s ❌"),
    GETMEDIATIONNAME("MAds SDK - Mediation Name: %s"),
    CREATEADFAILED("MAds SDK - Failed to create %s ad - %s ❌"),
    SETLOGGINGDEBUG("MAds SDK - Debug logs enabled"),
    /**
     * The load, show and hidden lines take two values before the ad unit. The expand, collapse,
     * click, impression and dismiss lines take one, so callers pass one fewer leading value.
     */
    LOADAD("%s - %s - Loading - AdUnitId: %s"),
    ONADLOADED("%s - %s - Loaded - AdUnitId: %s - Network: %s ✅"),
    ONADLOADFAILED("%s - %s - Load Failed - AdUnitId: %s - Error: %s ❌"),
    SHOWAD("%s - %s - Showing - AdUnitId: %s - Network: %s"),
    /**
     * ONADSHOWN takes six values and ONADSHOWFAILED seven, in the order written.
     */
    ONADSHOWN("%s - %s - Shown - AdUnitId: %s - RequestId: %s - Network: %s - EntryPoint: %s ✅"),
    ONADSHOWFAILED("%s - %s - Show Failed - AdUnitId: %s - RequestId: %s - Network: %s - Error: %s - EntryPoint: %s ❌"),
    ONADHIDDEN("%s - %s - Hidden - AdUnitId: %s - Network: %s - EntryPoint: %s"),
    ONADEXPANDED("%s - Expanded - AdUnitId: %s - Network: %s - EntryPoint: %s"),
    ONADCOLLAPSED("%s - Collapsed - AdUnitId: %s - Network: %s - EntryPoint: %s"),
    ONADCLICKED("%s - Clicked - AdUnitId: %s - Network: %s - EntryPoint: %s"),
    ONADIMPRESSIONREGISTERED("%s - Impression - AdUnitId: %s - Network: %s - Revenue: %s"),
    ONADDISMISSED("%s - Dismissed - AdUnitId: %s - Network: %s - EntryPoint: %s"),
    DESTROYAD("%s - Destroyed - AdUnitId: %s"),
}
